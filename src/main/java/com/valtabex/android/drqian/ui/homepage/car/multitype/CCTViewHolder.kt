/*
 * Holds the title, price, price unit, price hint and state text views of a basic vehicle
 * information row, found once when the holder is built.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.valtabex.android.drqian.R

/**
 * 车辆基本信息
 */
class CCTViewHolder: RecyclerView.ViewHolder{
    val title: TextView
    val price: TextView
    val priceUnit: TextView
    val priceHint: TextView
    val carState: TextView

    constructor(itemView: View) : super(itemView) {
        title = itemView.findViewById(R.id.title)
        price = itemView.findViewById(R.id.price)
        priceUnit = itemView.findViewById(R.id.priceUnit)
        priceHint = itemView.findViewById(R.id.priceHint)
        // carState is read from the view with id label.
        carState = itemView.findViewById(R.id.label)
    }
}
