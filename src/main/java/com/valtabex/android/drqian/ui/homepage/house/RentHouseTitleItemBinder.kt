/*
 * Supplies the list-row view for a rent-house title item, inflating item_rent_house_title and
 * filling a RentHouseTitleViewHolder. Each bind copies the item's title, rent type, house type and
 * acreage as they are and formats only the price.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.utils.Utils
import me.drakeet.multitype.ItemViewBinder

class RentHouseTitleItemBinder:ItemViewBinder<RentHouseTitle,RentHouseTitleViewHolder>(){
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RentHouseTitleViewHolder {
        val view = inflater.inflate(R.layout.item_rent_house_title,parent,false)
        return RentHouseTitleViewHolder(view)
    }

    /**
     * Suppresses the lint warning about building displayed text by string concatenation, which the
     * price line does.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RentHouseTitleViewHolder, item: RentHouseTitle) {
        holder.title.text = item.title
        // The numeric price is turned into a string and passed through Utils.subZeroAndDot, then
        // the fixed monthly-rent unit suffix is appended.
        holder.price.text = Utils.subZeroAndDot(item.price.toString()) + "元/月"
        holder.rentType.text = item.rentType
        holder.houseType.text = item.houseType
        holder.houseAcreage.text = item.houseAcreage
    }
}
