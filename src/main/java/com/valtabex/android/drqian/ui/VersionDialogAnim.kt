package com.valtabex.android.drqian.ui

import android.view.View
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * The version-update dialog zooms in and out.
 */
class VersionDialogAnim : AnyLayer.IAnim {

    override fun inAnim(contentView: View): Long {
        AnimHelper.startZoomInAnim(contentView, 350)
        return 350
    }

    override fun outAnim(contentView: View): Long {
        AnimHelper.startZoomOutAnim(contentView, 350)
        return 350
    }
}
