/*
 * Carries a used house's basic parameters as ten mutable strings, one per text view.
 */
package com.valtabex.android.drqian.ui.homepage.house

data class UsedHouseBasicParam(
    var price: String,
    var lastTradingTime: String,
    var orientation: String,
    var floor: String,
    var propertyRight: String,
    var decorationDegree: String,
    var houseTerm: String,
    var housePurpose: String,
    var tradingRight: String,
    var heatingMethod: String
)
