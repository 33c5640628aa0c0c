/*
 * Holds a configuration row's nested RecyclerView, found once by id, for HCItemViewBinder to fill.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.View
import com.valtabex.android.drqian.R

class HCViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val recycler: RecyclerView = itemView.findViewById(R.id.recycler)
}
