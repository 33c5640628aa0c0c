/*
 * Caches the title row's views, looked up once by id; SHCarTitleItemViewBinder fills them on each
 * bind.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.valtabex.android.drqian.R

class SHTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val price: TextView = itemView.findViewById(R.id.price)
    val priceUnit: TextView = itemView.findViewById(R.id.priceUnit)
    val priceHint: TextView = itemView.findViewById(R.id.priceHint)
    /**
     * The binder attaches the loan click to this layout, found under the id loan_layout.
     */
    val loanLayout: LinearLayout = itemView.findViewById(R.id.loan_layout)
}
