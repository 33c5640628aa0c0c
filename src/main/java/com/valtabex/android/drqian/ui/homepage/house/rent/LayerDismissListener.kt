/*
 * Dismisses whichever layer reports the click, so one shared object serves any layer.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

import android.view.View

import per.goweii.anylayer.AnyLayer

/**
 * 点击时关闭浮层
 */
object LayerDismissListener : AnyLayer.OnLayerClickListener {
    override fun onClick(layer: AnyLayer, v: View) {
        layer.dismiss()
    }
}
