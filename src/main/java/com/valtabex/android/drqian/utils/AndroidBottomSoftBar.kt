/*
 * Adds a global-layout listener that shrinks the content view so it ends at the bottom of the
 * visible window whenever that bottom edge changes. Example: a visible bottom of 1800 with the
 * content's top at 100 gives 1700 px, applied only if the view is taller; the view is never grown.
 */
package com.valtabex.android.drqian.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Keeps a content view above the navigation bar: its height follows the visible window area.
 */
object AndroidBottomSoftBar {

    fun assistActivity(content: View, activity: Activity?) {
        if (activity == null) return
        var lastHeight = 0
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            content.getWindowVisibleDisplayFrame(rect)
            val visible = rect.bottom
            // lastHeight skips layout passes where the visible bottom has not moved.
            if (visible > 0 && visible != lastHeight && content.layoutParams != null) {
                val location = IntArray(2)
                content.getLocationInWindow(location)
                val height = visible - location[1]
                if (height > 0 && content.height > height) {
                    content.layoutParams.height = height
                    content.requestLayout()
                }
                lastHeight = visible
            }
        }
    }
}
