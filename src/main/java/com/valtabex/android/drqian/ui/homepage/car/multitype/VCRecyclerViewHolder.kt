/*
 * Caches the single TextView of an inner list row, which VCRecyclerAdapter fills on each bind.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

class VCRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text: TextView = itemView.findViewById(R.id.text)
}
