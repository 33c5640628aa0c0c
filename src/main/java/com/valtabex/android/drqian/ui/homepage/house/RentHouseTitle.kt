/*
 * Holds the title, rent type, price, house type and acreage, all non-null, with acreage kept as
 * text.
 */
package com.valtabex.android.drqian.ui.homepage.house

data class RentHouseTitle(

    var title: String,
    var rentType: String,
    var price: Double,
    var houseType: String,
    var houseAcreage: String
)
