package com.valtabex.android.drqian.ui.homepage.car.multitype

/**
 * Row model for StockCarTitleItemViewBinder; a blank hint1 skips the price hint.
 */
data class StockCarTitle(
    var title: String,
    var price: Double,
    var hint1: String,
    var hint2: String
)
