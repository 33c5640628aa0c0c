/*
 * When storage permission is granted, opens the Matisse picker for permit images and returns the
 * picks under PERMIT_IMAGE_REQUEST_CODE. Unlike the house photo picker, the limit is a fixed three
 * per pick, whatever is already chosen.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import com.valtabex.android.drqian.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine

import io.reactivex.functions.Consumer

internal class PermitImageSelectPermissionConsumer(private val parent: PermitImageSelectClickListener) : Consumer<Boolean> {
	override fun accept(granted: Boolean) {
		if (granted) {
			Matisse.from(parent.activity)
					.choose(MimeType.ofImage())
					.imageEngine(PicassoEngine())
					.maxSelectable(3)
					.theme(R.style.Matisse_Dracula)
					.forResult(ReleaseSaleHouseActivity.PERMIT_IMAGE_REQUEST_CODE)
		}
	}
}
