/*
 * A single stateless click handler that closes whichever layer reported the click.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.view.View

import per.goweii.anylayer.AnyLayer

object SaleHouseDismissClickListener : AnyLayer.OnLayerClickListener {
    override fun onClick(layer: AnyLayer, v: View) {
        layer.dismiss()
    }
}
