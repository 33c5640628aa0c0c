/*
 * Holds the ten text views of a used-house basic-parameter row, so the code that binds a row can
 * set their text directly. Each view is looked up by id once, when the holder is built, instead of
 * on every bind.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

class UsedHouseBPVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * If the layout lacks one of these ids, the lookup yields null and the non-null property
     * throws during construction.
     */
    val price: TextView = itemView.findViewById(R.id.price)
    val lastTradingTime: TextView = itemView.findViewById(R.id.lastTradingTime)
    val orientation: TextView = itemView.findViewById(R.id.orientation)
    val floor: TextView = itemView.findViewById(R.id.floor)
    val propertyRight: TextView = itemView.findViewById(R.id.propertyRight)
    val decorationDegree: TextView = itemView.findViewById(R.id.decorationDegree)
    val houseTerm: TextView = itemView.findViewById(R.id.houseTerm)
    val housePurpose: TextView = itemView.findViewById(R.id.housePurpose)
    val tradingRight: TextView = itemView.findViewById(R.id.tradingRight)
    val heatingMethod: TextView = itemView.findViewById(R.id.heatingMethod)
}
