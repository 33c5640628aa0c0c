/*
 * Pairs a display text with non-null Long minimum and maximum price bounds.
 */
package com.valtabex.android.drqian.ui.homepage.car

data class CarPriceEntity(
        var text: String,
        var minPrice : Long,
        var maxPrice : Long
)
