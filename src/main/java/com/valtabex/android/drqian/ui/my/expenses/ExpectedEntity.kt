/*
 * Plain data holder: nullable price, buyer name and phone, and a non-null paymentTime.
 */
package com.valtabex.android.drqian.ui.my.expenses

data class ExpectedEntity(
    var expectedPrice: Double?,
    var buyerName: String?,
    var buyerPhone: String?,
    var paymentTime: String
)
