package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

/**
 * Views of item_used_house_title, found once per holder.
 */
class UsedHouseTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val price: TextView = itemView.findViewById(R.id.price)
    val description: TextView = itemView.findViewById(R.id.description)
    val houseType: TextView = itemView.findViewById(R.id.houseType)
    val houseAcreage: TextView = itemView.findViewById(R.id.houseAcreage)
    val loanLayout: View = itemView.findViewById(R.id.loanLayout)
}
