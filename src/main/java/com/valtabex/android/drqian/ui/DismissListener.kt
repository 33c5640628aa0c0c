/*
 * Stateless click listener that closes whichever AnyLayer reported the click.
 */
package com.valtabex.android.drqian.ui

import android.view.View
import per.goweii.anylayer.AnyLayer

object DismissListener: AnyLayer.OnLayerClickListener {

    override fun onClick(layer: AnyLayer, v: View) {
        layer.dismiss()
    }
}
