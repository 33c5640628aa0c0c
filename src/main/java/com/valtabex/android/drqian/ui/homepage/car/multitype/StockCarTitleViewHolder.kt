/*
 * Looks up the six views of a stock car title row once, when the holder is constructed. The binder
 * can then reuse these references on every rebind of a recycled row.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valtabex.android.drqian.R

class StockCarTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val price: TextView = itemView.findViewById(R.id.price)
    val introduction: TextView = itemView.findViewById(R.id.introduction)
    val priceUnit: TextView = itemView.findViewById(R.id.priceUnit)
    val priceHint: TextView = itemView.findViewById(R.id.priceHint)
    val loanLayout: LinearLayout = itemView.findViewById(R.id.loan_layout)
}
