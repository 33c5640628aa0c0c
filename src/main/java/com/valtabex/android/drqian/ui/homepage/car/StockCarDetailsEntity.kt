/*
 * Holds the details of one stock car listing in a single mutable value with no behavior of its
 * own. Every property is nullable and defaults to null, so an instance can be created empty and
 * filled in field by field.
 */
package com.valtabex.android.drqian.ui.homepage.car

import com.valtabex.android.drqian.base.Enum
import com.valtabex.qianboshi.core.vo.CarParameterVo
import com.valtabex.qianboshi.core.vo.ReleaseUserVo

/**
 * Being a data class, equals, hashCode and copy cover all thirty properties. Because they are
 * vars, changing one after the instance is used as a hash key breaks lookups.
 */
data class StockCarDetailsEntity(
    var id: Long? = null,
    var title: String? = null,
    var userType: Int? = null,
    var carParameter: CarParameterVo? = null,
    var releaseUser: ReleaseUserVo? = null,
    var franchiseePhone: String? = null,
    var payStatus: Enum? = null,
    var intentionMoneyStatus: Int? = null,
    var carId: Long? = null,
    var carSpecId: Long? = null,
    var carTypeId: Long? = null,
    var isDownPayment: Boolean? = null,
    var isTop: Boolean? = null,
    var topEndTime: String? = null,
    var topStartTime: String? = null,
    var status: Enum? = null,
    var appearance: String? = null,
    var carConfigure: String? = null,
    var description: String? = null,
    var emissions: String? = null,
    var emissionStandard: String? = null,
    var factoryTime: String? = null,
    var imageText: String? = null,
    var images: String? = null,
    var coverImage: String? = null,
    var interiorTrim: String? = null,
    var price: Double? = null,
    var proportion: String? = null,
    var upEndTime: String? = null,
    var upStartTime: String? = null
)
