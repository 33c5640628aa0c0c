/*
 * Holds the details of a single car listing as one mutable record whose every field is nullable
 * and defaults to null, so an instance can be created empty and filled in field by field.
 */
package com.valtabex.android.drqian.ui.homepage.car

import com.valtabex.android.drqian.base.Enum
import com.valtabex.qianboshi.core.vo.CarSurveyorVo
import com.valtabex.qianboshi.core.vo.ReleaseUserVo

/**
 * As a data class, its equals, hashCode, toString and copy cover every constructor property,
 * including the nested release user and surveyor objects; because all are var, changing a field
 * after storing the instance in a hash-based set or map changes its hash code and can make it
 * unfindable there.
 */
data class CarDetailsEntity(
    var id: Long? = null,
    var title: String? = null,
    var userType: Int? = null,
    var releaseUser: ReleaseUserVo? = null,
    var carSurveyor: CarSurveyorVo? = null,
    var payStatus: Enum? = null,
    var isTop: Boolean? = null,
    var franchiseePhone: String? = null,
    var report: String? = null,
    var topEndTime: String? = null,
    var topStartTime: String? = null,
    var status: Enum? = null,
    var carBrandAddress: String? = null,
    var carConfigure: String? = null,
    var carId: String? = null,
    var intentionMoneyStatus: Int? = null,
    var carSpecId: String? = null,
    var carTypeId: Long? = null,
    var carStatus: String? = null,
    var commercialInsurance: String? = null,
    var compulsoryInsurance: String? = null,
    var description: String? = null,
    var emissionStandard: String? = null,
    var emissions: String? = null,
    var imageText: String? = null,
    var lookCarAddress: String? = null,
    var mileage: String? = null,
    var price: Double? = null,
    var transfer: String? = null,
    var upBrandTime: String? = null,
    var yearInspect: String? = null,
    var images: String? = null,
    var coverImage: String? = null,
    var isDownPayment: Boolean? = null,
    var proportion: String? = null,
    var upEndTime: String? = null,
    var upStartTime: String? = null,
)
