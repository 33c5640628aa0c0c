/*
 * Caches the nested RecyclerView that VCItemViewBinder gives a new adapter and layout manager on
 * each bind.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import com.valtabex.android.drqian.R

class VCViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val recycler: RecyclerView = itemView.findViewById(R.id.recycler)
}
