/*
 * Holds the ten TextViews of one basic-parameter row. Each is looked up once by id when the holder
 * is created, so binding does not search the view tree again.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

/**
 * Each findViewById result is typed as TextView, so the inflated layout must provide a TextView
 * for every id used here.
 */
class RentHouseBPVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rentingType: TextView = itemView.findViewById(R.id.rentingType)
    val liveTime: TextView = itemView.findViewById(R.id.liveTime)
    val orientation: TextView = itemView.findViewById(R.id.orientation)
    val lookHouse: TextView = itemView.findViewById(R.id.lookHouse)
    val floor: TextView = itemView.findViewById(R.id.floor)
    val decorationDegree: TextView = itemView.findViewById(R.id.decorationDegree)
    val elevator: TextView = itemView.findViewById(R.id.elevator)
    val electricMethod: TextView = itemView.findViewById(R.id.electricMethod)
    val heatingMethod: TextView = itemView.findViewById(R.id.heatingMethod)
    val waterMethod: TextView = itemView.findViewById(R.id.waterMethod)
}
