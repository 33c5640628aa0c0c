package com.valtabex.android.drqian.ui.homepage.car.multitype

/**
 * Row model for StockCarTitleItemViewBinder; a blank priceHint skips the price hint.
 */
data class StockCarTitle(
    var title: String,
    var price: Double,
    var priceHint: String,
    var introduction: String
)
