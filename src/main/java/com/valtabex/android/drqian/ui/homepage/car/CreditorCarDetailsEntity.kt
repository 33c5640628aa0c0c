/*
 * Holds the details of one car listing as a plain data holder. It carries listing and publisher
 * fields such as status, payment status and top-placement times, then the vehicle's own fields
 * such as mileage, price, emissions and images. It has no behaviour beyond what a Kotlin data
 * class generates.
 */
package com.valtabex.android.drqian.ui.homepage.car

import com.valtabex.android.drqian.base.Enum
import com.valtabex.qianboshi.core.vo.ReleaseUserVo

/**
 * Every property is a nullable var that defaults to null, so an instance can be built with no
 * arguments and filled in later. The generated equals, hashCode and copy take in all of these
 * fields.
 */
data class CreditorCarDetailsEntity(
    var id: Long? = null,
    var mortgageType: String? = null,
    var userType:Int? = null,
    var mortgageUnit: String? =null,
    var title: String? = null,
    var releaseUser: ReleaseUserVo? = null,
    var status: Enum? =null,
    var payStatus: Enum? = null,
    var isTop:Boolean? = null,
    var franchiseePhone:String? = null,
    var topEndTime:String? = null,
    var topStartTime:String? = null,
    var intentionMoneyStatus:Int? = null,

    var type: Int? = null,
    var appearance: String? = null,
    var attribute: String? = null,
    var carBrandAddress: String? = null,
    var carConfigure: String? = null,
    var carId: Long? = null,
    var carSpecId: Long? = null,
    var carTypeId:Long? = null,
    var carStatus: String? = null,
    var description: String? = null,
    var emissionStandard: String? = null,
    var emissions: String? = null,
    var imageText: String? = null,
    var lookCarAddress: String? = null,
    var mileage: String? = null,
    var images: String? = null,
    var coverImage: String? = null,
    var price: Double? = null,
    var upBrandTime: String? = null,
    var upEndTime: String? = null,
    var upStartTime: String? = null) {
}
