/*
 * Holds one released house listing as a mutable record, with every property nullable and
 * defaulting to null, so an instance can be created empty and filled in later.
 */
package com.valtabex.android.drqian.ui.my.release

import com.valtabex.android.drqian.base.Enum

/**
 * room, parlour, toilet and metro are typed Any?, so readers must check the runtime type before
 * using them.
 */
data class ReleaseHouseEntity(

    var id: Long? = null,

    var createTime: String? = null,

    var updateTime: String? = null,

    var title: String? = null,

    var price: Double? = null,

    var upEndTime: String? = null,

    var coverImage: String? = null,

    var isTop: Boolean? = null,

    var houseAcreage: Int? = null,

    var houseYear: String? = null,

    var room: Any? = null,

    var parlour: Any? = null,

    var toilet: Any? = null,

    var orientation: String? = null,

    var metro: Any? = null,

    var residentialName: String? = null,

    var type: Enum? = null,

    var paymentMethod: String? = null,

    var heatingMethod: String? = null,

    var rentingType: Enum? = null,
)
