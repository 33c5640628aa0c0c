/*
 * Shows the given options picker each time the view it is attached to is clicked.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import android.view.View

import com.bigkoo.pickerview.view.OptionsPickerView

internal class OrientationPickerClickListener(private val orientationPicker: OptionsPickerView<*>) : View.OnClickListener {
	override fun onClick(view: View) {
		orientationPicker.show()
	}
}
