/*
 * Holds one car listing as a mutable data class whose fields are all nullable, so an instance can
 * be built when any value is absent.
 */
package com.valtabex.android.drqian.ui.homepage.car

import com.valtabex.android.drqian.base.Enum

/**
 * Prices are Double while mileage and dates stay as strings.
 */
data class CarListEntity(
        var id: Int?,
        var type: Enum?,
        var createTime: String?,
        var updateTime: String?,
        var title: String?,
        var paymentPrice: Double?,
        var price: Double?,
        var payStatus: Enum?,
        var coverImage: String?,
        var lookCarAddress: String?,
        var mileage: String?,
        var attribute: String?,
        var upBrandTime: String?,
        var factoryTime: String?,
        var carStatus: String?,
        var isTop: Boolean?
)
