/*
 * Title row data: title, state, a nullable Double price and a price hint.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

data class CreditorCarTitle(
    var title: String?,
    var carState: String?,
    var carPrice: Double?,
    var priceHint: String?
)
