/*
 * Binds a list of HouseConfigEntity values to grid cells, one cell per entry, each showing the
 * entry's name. The adapter keeps the same list it was given, not a copy, so later changes to that
 * list appear only after the adapter is notified.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R

class HCRAdapter(list: MutableList<HouseConfigEntity>) :
    RecyclerView.Adapter<HCRViewHolder>() {

    private val list: MutableList<HouseConfigEntity>

    init {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): HCRViewHolder {
        return HCRViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_car_configuration_item, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HCRViewHolder, position: Int) {
        val holderData = list[position]
        holder.name.text = holderData.name
        // The image value is used as a resource id for the view's background, not for its image
        // content.
        holder.image.setBackgroundResource(holderData.image)
    }
}
