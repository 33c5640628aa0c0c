/*
 * Holds one recommended house for the home-page banner: the same fields as the car entry, with
 * houseAcreage, houseType, orientation and residentialName in place of factoryTime, all defaulting
 * to null.
 */
package com.valtabex.android.drqian.ui.homepage

import com.valtabex.android.drqian.base.Enum

data class HouseBannerEntity(
    var id: Int? = null,
    var title: String? = null,
    var price: Double? = null,
    var upEndTime: String? = null,
    var coverImage: String? = null,
    var type: Enum? = null,
    var isTop: Boolean? = null,
    var houseAcreage: Int? = null,
    var houseType: String? = null,
    var orientation: String? = null,
    var residentialName: String? = null
)
