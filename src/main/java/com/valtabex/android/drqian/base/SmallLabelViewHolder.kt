/*
 * Holds the row's TextView with id text, found once so SmallLabelAdapter can set it on each bind.
 */
package com.valtabex.android.drqian.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.valtabex.android.drqian.R

class SmallLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text: TextView = itemView.findViewById(R.id.text)
}
