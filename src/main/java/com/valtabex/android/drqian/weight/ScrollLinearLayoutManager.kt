/*
 * Replaces the scroller that smoothScrollToPosition uses with a LinearSmoothScroller whose speed
 * comes from MILLISECONDS_PER_INCH.
 */
package com.valtabex.android.drqian.weight

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

/**
 * A LinearLayoutManager whose smooth scrolls run slowly, for the auto-scrolling banners.
 */
class ScrollLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // The time per pixel is milliseconds per inch divided by dpi. At 480 dpi that is
            // 200/480, about 0.42 ms per pixel, so 480 pixels take about 200 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    companion object {
        private const val MILLISECONDS_PER_INCH = 200f
    }
}
