/*
 * Holds one recommended car for the home-page banner; every field defaults to null, so any missing
 * value stays null.
 */
package com.valtabex.android.drqian.ui.homepage

import com.valtabex.android.drqian.base.Enum

data class CarBannerEntity(

    var id: Int? = null,
    var title: String? = null,
    var price: Double? = null,
    var upEndTime: String? = null,
    var coverImage: String? = null,
    var type: Enum? = null,
    var isTop: Boolean? = null,
    var factoryTime:String? = null

)
