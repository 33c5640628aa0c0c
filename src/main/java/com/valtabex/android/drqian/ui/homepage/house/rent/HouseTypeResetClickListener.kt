/*
 * Clears the house-type filter by emptying room and the shared index list, then pushes the empty
 * selection back into the flow layout; the dialog stays open and nothing is reloaded.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

import android.view.View
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity.Companion.houseTypeSelectedIndexList
import com.zhy.view.flowlayout.TagFlowLayout

class HouseTypeResetClickListener(private val owner: HouseTypeLayerAnim,
                                  private val houseTypeRecycler: TagFlowLayout
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.activity.room = ""
        houseTypeSelectedIndexList.clear()
        houseTypeRecycler.adapter.setSelectedList(houseTypeSelectedIndexList)
    }
}
