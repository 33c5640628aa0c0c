package com.valtabex.android.drqian.ui.homepage.house.sale

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.ui.homepage.house.DistrictAdapter

/**
 * A tapped district row: closes the layer, filters by that district and reloads the list.
 */
class RegionAdapterClickListener(private val anim: SaleHouseRegionAnim, private val adapter: DistrictAdapter) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val activity = anim.activity
        activity.regionSelectDialog.dismiss()
        // Index 0 is the "all" entry and -1 (the selected row tapped again) drops the pick: an
        // empty region means no district filter.
        activity.region = if (position <= 0) "" else Constant.defaultDistrictList[position]
        // Saved so the next opening highlights this row.
        activity.regionSelectedIndex = adapter.selectedIndex
        activity.onRefresh()
    }
}
