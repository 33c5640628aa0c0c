/*
 * Binds StockCarBasicParam items to the item_scbp layout. It copies eight nullable text fields
 * into the matching views of an SCBPViewHolder.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R

import me.drakeet.multitype.ItemViewBinder

class SCBPItemViewBinder: ItemViewBinder<StockCarBasicParam, SCBPViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SCBPViewHolder = SCBPViewHolder(inflater.inflate(R.layout.item_scbp, parent, false))

    override fun onBindViewHolder(holder: SCBPViewHolder, item: StockCarBasicParam) {
        // Each missing field shows the placeholder 暂无数据 (no data yet). Because every field is set,
        // a reused row never keeps an earlier item's value.
        holder.engine.text = item.engine ?: "暂无数据"
        holder.fuelForm.text = item.fuelForm ?: "暂无数据"
        holder.gearbox.text = item.gearbox ?: "暂无数据"
        holder.level.text = item.level ?: "暂无数据"
        holder.lwh.text = item.lwh ?: "暂无数据"
        holder.manufacturer.text = item.manufacturer ?: "暂无数据"
        holder.oilWear.text = item.oilWear ?: "暂无数据"
        holder.structure.text = item.structure ?: "暂无数据"
    }
}
