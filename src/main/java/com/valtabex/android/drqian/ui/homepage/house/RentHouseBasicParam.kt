/*
 * Carries the basic facts of a rental listing as display-ready strings, with only elevator
 * presence kept as a boolean.
 */
package com.valtabex.android.drqian.ui.homepage.house

data class RentHouseBasicParam(
        var rentingType: String,
        var liveTime: String,
        var orientation: String,
        var lookHouse: String,
        var floor: String,
        var isElevator: Boolean,
        var decorationDegree: String,
        var electricMethod: String,
        var heatingMethod: String,
        var waterMethod: String
)
