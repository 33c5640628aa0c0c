/*
 * Holds the nested RecyclerView that CCItemViewBinder gives a grid and an adapter on each bind.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View

import com.valtabex.android.drqian.R

/**
 * 汽车配置
 */
class CCViewHolder: RecyclerView.ViewHolder {
    val recycler: RecyclerView

    constructor(itemView: View) : super(itemView) {
        recycler = itemView.findViewById(R.id.recycler)
    }

}
