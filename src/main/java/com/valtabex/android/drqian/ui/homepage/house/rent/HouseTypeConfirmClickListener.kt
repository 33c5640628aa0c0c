/*
 * Applies the house-type tags picked in the flow layout. It copies the selection into the
 * activity's shared index list and turns those indices into names stored in room, where an empty
 * string means no filter. It then closes the dialog and reloads.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

import android.view.View
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity.Companion.houseTypeSelectedIndexList
import com.zhy.view.flowlayout.TagFlowLayout

class HouseTypeConfirmClickListener(private val owner: HouseTypeLayerAnim,
                                    private val houseTypeRecycler: TagFlowLayout
) : View.OnClickListener {
    override fun onClick(v: View?) {
        houseTypeSelectedIndexList.clear()
        houseTypeSelectedIndexList.addAll(houseTypeRecycler.getSelectedList())

        owner.activity.room = if (houseTypeSelectedIndexList.isEmpty()) {
            ""
        } else {
            val sb = StringBuilder()
            // Each name is followed by a comma, so indices 0 and 2 give houseTypes[0] + "," +
            // houseTypes[2] + ",".
            for (i in houseTypeSelectedIndexList) {
                sb.append(owner.activity.houseTypes.get(i) + ",")
            }
            sb.toString()
        }
        owner.activity. houseTypeDialog.dismiss()
        owner.activity.onRefresh()
    }
}
