/*
 * Holds the mortgage type and unit name text views of one row; they are found once here, so
 * binding needs no view lookups.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.valtabex.android.drqian.R

/**
 * 抵押状况
 */
class CCMViewHolder: RecyclerView.ViewHolder{
    val mortgageType: TextView
    val mortgageUnitName: TextView

    constructor(itemView: View) : super(itemView) {
        mortgageType = itemView.findViewById(R.id.mortgage_type)
        mortgageUnitName = itemView.findViewById(R.id.mortgage_unit_name)
    }
}
