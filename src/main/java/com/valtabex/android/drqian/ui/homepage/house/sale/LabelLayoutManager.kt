package com.valtabex.android.drqian.ui.homepage.house.sale

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * Lays a row's labels out in one line. They never scroll on their own, so a drag over them moves
 * the list of listings.
 */
class LabelLayoutManager(holder: SaleHouseActivity.ViewHolder, context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
