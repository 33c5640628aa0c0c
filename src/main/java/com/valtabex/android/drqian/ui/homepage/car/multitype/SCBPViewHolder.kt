/*
 * Caches the eight TextViews of a car's basic-parameter row, looking each one up by ID once when
 * the holder is built so that binding code can set text without repeated findViewById calls.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

/**
 * Every ID below must exist in the inflated layout, because each field is declared as a non-null
 * TextView.
 */
class SCBPViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    //级别
    val level: TextView = itemView.findViewById(R.id.level)
    //变速箱
    val gearbox: TextView = itemView.findViewById(R.id.gearbox)
    //车身结构
    val structure: TextView = itemView.findViewById(R.id.structure)
    //生产厂商
    val manufacturer: TextView = itemView.findViewById(R.id.manufacturer)
    //燃油形式
    val fuelForm: TextView = itemView.findViewById(R.id.fuelForm)
    //尺寸
    val lwh: TextView = itemView.findViewById(R.id.lwh)
    //油耗
    val oilWear: TextView = itemView.findViewById(R.id.oilWear)
    //引擎
    val engine: TextView = itemView.findViewById(R.id.engine)
}
