package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.ui.homepage.car.CarConfigurationEntity

/**
 * 汽车配置recycler adapter
 */
class CCRAdapter(private val list: List<CarConfigurationEntity>): RecyclerView.Adapter<CCRViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CCRViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_car_configuration_item, parent, false)
        return CCRViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        // There is one cell per entry; an empty list shows no cells.
        return list.size
    }

    override fun onBindViewHolder(holder: CCRViewHolder, position: Int) {
        val t = list[position]
        holder.name.text = t.configurationName
        // configurationImage must be a drawable resource id. It is set as the background, so it
        // stretches to the view's size.
        holder.image.setBackgroundResource(t.configurationImage)
    }
}
