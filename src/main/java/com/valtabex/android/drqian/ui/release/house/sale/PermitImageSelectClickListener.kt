/*
 * On click, asks for storage read and write permission through the activity's rxPermissions and
 * passes the grant result to PermitImageSelectPermissionConsumer.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import android.Manifest
import android.view.View

internal class PermitImageSelectClickListener(internal val activity: ReleaseSaleHouseActivity) : View.OnClickListener {
	override fun onClick(view: View) {
		activity.rxPermissions
				.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(PermitImageSelectPermissionConsumer(this))
	}
}
