/*
 * A staggered grid whose canScrollVertically always returns false, so the RecyclerView never
 * scrolls vertically by itself.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import android.support.v7.widget.StaggeredGridLayoutManager

class PermitImageLayoutManager internal constructor(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation) {
	override fun canScrollVertically(): Boolean {
		return false
	}
}
