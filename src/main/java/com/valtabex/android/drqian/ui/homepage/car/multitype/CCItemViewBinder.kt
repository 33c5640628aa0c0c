/*
 * Binds a CarConfiguration item to a row that holds a nested grid, four cells per line, with
 * CCRAdapter drawing each entry of carConfigurationList.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R

import me.drakeet.multitype.ItemViewBinder

/**
 * 汽车配置
 */
class CCItemViewBinder: ItemViewBinder<CarConfiguration, CCViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CCViewHolder {
        val rootView = inflater.inflate(R.layout.item_car_configuration, parent, false)
        return CCViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: CCViewHolder, item: CarConfiguration) {
        // Vertical scrolling is off, so the grid lays out all its cells and the outer list does
        // the scrolling.
        holder.recycler.layoutManager = object: GridLayoutManager(holder.itemView.context,4){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        holder.recycler.isFocusable = false
        holder.recycler.isNestedScrollingEnabled = false
        // A new adapter is built on every bind, so a reused row shows the current item's list.
        holder.recycler.adapter = CCRAdapter(item.carConfigurationList)
    }
}
