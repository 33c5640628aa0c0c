/*
 * Holds the five TextViews that RentHouseTitleItemBinder fills, looked up once when the row is
 * created so binding does no view searches.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

class RentHouseTitleViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
    val title: TextView = itemView.findViewById(R.id.title)
    val price: TextView = itemView.findViewById(R.id.price)
    /**
     * The rentType field reads the view whose id is type, so the layout must use that id.
     */
    val rentType: TextView = itemView.findViewById(R.id.type)
    val houseType: TextView = itemView.findViewById(R.id.houseType)
    val houseAcreage: TextView = itemView.findViewById(R.id.houseAcreage)
}
