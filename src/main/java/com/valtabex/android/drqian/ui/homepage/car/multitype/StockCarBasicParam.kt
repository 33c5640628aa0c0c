/*
 * Holds eight mutable, nullable String fields, each defaulting to null, so an instance can be
 * built with any subset set.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

data class StockCarBasicParam(
    var engine: String? = null,
    var fuelForm: String? = null,
    var gearbox: String? = null,
    var level: String? = null,
    var lwh: String? = null,
    var manufacturer: String? = null,
    var oilWear: String? = null,
    var structure: String? = null
)
