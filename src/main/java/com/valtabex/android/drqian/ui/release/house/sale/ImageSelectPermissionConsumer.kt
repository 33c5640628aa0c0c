/*
 * When storage permission is granted, opens the Matisse picker for house photos with numbered
 * selection and returns the picks under IMAGE1_REQUEST_CODE. If permission is denied, nothing
 * happens.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import com.valtabex.android.drqian.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine

import io.reactivex.functions.Consumer

internal class ImageSelectPermissionConsumer(private val parent: ImageSelectClickListener) : Consumer<Boolean> {
	override fun accept(granted: Boolean) {
		if (granted) {
			// Limit the selection to the slots left of the nine allowed images
			Matisse.from(parent.activity)
					.choose(MimeType.ofImage())
					.imageEngine(PicassoEngine())
					.countable(true)
					.maxSelectable(if (parent.activity.imageList.size != 0) 9 - parent.activity.imageList.size else 9)
					.theme(R.style.Matisse_Dracula)
					.forResult(ReleaseSaleHouseActivity.IMAGE1_REQUEST_CODE)
		}
	}
}
