/*
 * Dialog animation that, on entry, fills the text view with a prompt naming the city and zooms in,
 * and on exit zooms out.
 */
package com.valtabex.android.drqian.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class ZoomInTextAnim (private val city: String): AnyLayer.IAnim {

    @SuppressLint("SetTextI18n")
    override fun inAnim(contentView: View): Long {
        contentView.findViewById<TextView>(R.id.text).text = "您定位到$city，确定切换城市吗?"
        // The returned 350 matches the duration passed to the helper, so change both together.
        AnimHelper.startZoomInAnim(contentView, 350)
        return 350
    }

    override fun outAnim(contentView: View): Long {
        // Exit mirrors entry with the same 350 duration and return value.
        AnimHelper.startZoomOutAnim(contentView, 350)
        return 350
    }

}
