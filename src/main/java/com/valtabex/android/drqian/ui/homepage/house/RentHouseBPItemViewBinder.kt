/*
 * Binds a RentHouseBasicParam into an item_rent_house_basic_param row for a MultiType list. Each
 * string field is copied into the TextView of the same name in RentHouseBPVH.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import me.drakeet.multitype.ItemViewBinder

class RentHouseBPItemViewBinder: ItemViewBinder<RentHouseBasicParam, RentHouseBPVH>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RentHouseBPVH {
        return RentHouseBPVH(inflater.inflate(R.layout.item_rent_house_basic_param, parent, false))
    }

    override fun onBindViewHolder(holder: RentHouseBPVH, item: RentHouseBasicParam) {
        holder.apply {
            rentingType.text = item.rentingType
            liveTime.text = item.liveTime
            orientation.text = item.orientation
            floor.text = item.floor
            lookHouse.text = item.lookHouse
            decorationDegree.text = item.decorationDegree
            // Only this field is not copied as text: true shows 有 and false shows 无.
            elevator.text = if(item.isElevator) "有" else "无"
            heatingMethod.text = item.heatingMethod
            electricMethod.text = item.electricMethod
            waterMethod.text = item.waterMethod
        }
    }
}
