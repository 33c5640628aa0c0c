package com.valtabex.android.drqian.ui.homepage.house

import com.valtabex.android.drqian.base.Enum

/**
 *  houseAcreage 面积
 */
data class UsedHouseListEntity(
    var id: Long? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var title: String? = null,
    var price: Double? = null,
    var upEndTime: String? = null,
    var coverImage: String? = null,
    var isTop: Boolean? = null,
    var houseAcreage: Int? = null,
    var payStatus: Enum? = null,
    var room: Any? = null,
    var parlour: Any? = null,
    var toilet: Any? = null,
    var orientation: String? = null,
    var metro: Any? = null,
    var houseYear: String? = null,
    var residentialName: String? = null
)
