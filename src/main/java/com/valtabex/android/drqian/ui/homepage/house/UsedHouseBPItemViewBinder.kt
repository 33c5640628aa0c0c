/*
 * Renders a UsedHouseBasicParam row with the item_used_house_basic_param layout in a
 * UsedHouseBPVH. Each bind copies all ten values into the holder's matching text views unchanged.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import me.drakeet.multitype.ItemViewBinder

class UsedHouseBPItemViewBinder: ItemViewBinder<UsedHouseBasicParam,UsedHouseBPVH>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): UsedHouseBPVH {
        val view = inflater.inflate(R.layout.item_used_house_basic_param,parent,false)
        return UsedHouseBPVH(view)
    }

    /**
     * Unlike the rent-title price, the price here is set directly with no conversion or unit
     * suffix, so any unit must already be part of the item's value.
     */
    override fun onBindViewHolder(holder: UsedHouseBPVH, item: UsedHouseBasicParam) {
        holder.price.text = item.price
        holder.lastTradingTime.text = item.lastTradingTime
        holder.orientation.text = item.orientation
        holder.floor.text = item.floor
        holder.propertyRight.text = item.propertyRight
        holder.decorationDegree.text = item.decorationDegree
        holder.houseTerm.text = item.houseTerm
        holder.housePurpose.text = item.housePurpose
        holder.tradingRight.text = item.tradingRight
        holder.heatingMethod.text = item.heatingMethod
    }
}
