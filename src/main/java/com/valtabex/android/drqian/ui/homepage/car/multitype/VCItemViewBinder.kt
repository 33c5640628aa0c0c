/*
 * Shows a VehicleCondition as a row that holds a horizontal inner list. onCreateViewHolder
 * inflates the row into a VCViewHolder. Each onBindViewHolder call gives the holder's RecyclerView
 * a new VCRecyclerAdapter over item.vehicleConditionList and a new horizontal LinearLayoutManager.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import me.drakeet.multitype.ItemViewBinder

class VCItemViewBinder : ItemViewBinder<VehicleCondition, VCViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VCViewHolder {
        val view = inflater.inflate(R.layout.item_vehicle_condition, parent, false)
        return VCViewHolder(view)
    }

    override fun onBindViewHolder(holder: VCViewHolder, item: VehicleCondition) {
        // The adapter is replaced on every bind, so a recycled row shows only the current item's
        // list.
        holder.recycler.adapter = VCRecyclerAdapter(item.vehicleConditionList)
        holder.recycler.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // The inner list does not take focus, and the next line stops it passing nested scroll
        // events to its parent.
        holder.recycler.isFocusable = false
        holder.recycler.isNestedScrollingEnabled = false
    }
}
