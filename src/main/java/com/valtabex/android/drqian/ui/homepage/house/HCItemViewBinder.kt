/*
 * Turns a HouseConfiguration item into a row that holds a nested grid showing the item's entries
 * four per line. On every bind it gives the inner RecyclerView a new grid layout manager and a new
 * HCRAdapter over the item's list.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import me.drakeet.multitype.ItemViewBinder

class HCItemViewBinder : ItemViewBinder<HouseConfiguration, HCViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HCViewHolder {
        return HCViewHolder(inflater.inflate(R.layout.item_car_configuration, parent, false))
    }

    override fun onBindViewHolder(holder: HCViewHolder, item: HouseConfiguration) {
        holder.recycler.layoutManager =
            object : GridLayoutManager(holder.itemView.context, 4) {
                // Returning false stops this grid from scrolling vertically on its own inside the
                // outer list.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        holder.recycler.adapter = HCRAdapter(item.list)
        holder.recycler.isFocusable = false
    }
}
