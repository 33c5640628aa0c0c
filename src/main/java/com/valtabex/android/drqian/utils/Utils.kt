package com.valtabex.android.drqian.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object Utils {

    /**
     * Gives the window a transparent background, so a swipe-back shows the screen beneath.
     */
    fun convertActivityToTranslucent(activity: Activity) {
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Drops trailing zeros after the point, and the point itself when nothing follows it:
     * "120.0" gives "120", "1.50" gives "1.5".
     */
    fun subZeroAndDot(s: String): String {
        if (!s.contains(".")) return s
        return s.replace(Regex("0+$"), "").replace(Regex("\\.$"), "")
    }
}
