package com.valtabex.android.drqian.ui.homepage.house.rent

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * Lays a row's labels out in one line. They never scroll on their own, so a drag over them moves
 * the list of listings.
 */
class RentHouseItemLayoutManager(holder: RentHouseActivity.ViewHolder, context: Context) :
    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
