/*
 * Applies the house-type choice when its confirm view is clicked. It copies the flow layout's
 * selected indices into SaleHouseActivity's shared list, joins the matching houseTypes names into
 * room, closes the dialog and reloads.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.view.View

import com.zhy.view.flowlayout.TagFlowLayout

class HouseTypeConfirmListener(private val activity: SaleHouseActivity, private val houseTypeRecycler: TagFlowLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        val selectedIndexList = houseTypeRecycler.selectedList
        SaleHouseActivity.houseTypeSelectedIndexList.clear()
        SaleHouseActivity.houseTypeSelectedIndexList.addAll(selectedIndexList)
        // No selection gives an empty room; indices 0 and 2 over types A, B, C give "A,C,".
        val room = if (SaleHouseActivity.houseTypeSelectedIndexList.isEmpty()) {
            ""
        } else {
            val sb = StringBuilder()
            for (index in SaleHouseActivity.houseTypeSelectedIndexList) {
                sb.append(activity.houseTypes[index] + ",")
            }
            sb.toString()
        }
        activity.room = room
        activity.houseTypeDialog.dismiss()
        activity.onRefresh()
    }
}
