package com.valtabex.android.drqian.ui.homepage.house

/**
 *  房源标题和贷款按钮
 */
data class UsedHouseTitle(
    var title: String,
    var description: String,
    var price: Double,
    var houseType: String,
    var houseAcreage: String
)
