/*
 * Holds the details of one rental house listing as mutable nullable properties: its location,
 * layout, floors, price, images, releasing user, status values and top and up time windows.
 */
package com.valtabex.android.drqian.ui.homepage.house

import com.valtabex.android.drqian.base.Enum
import com.valtabex.qianboshi.core.vo.ReleaseUserVo

/**
 * Every property defaults to null, so RentHouseDetailsEntity() builds an empty instance whose
 * fields can be set one at a time. Callers must null-check every read. As a data class, its
 * equals, hashCode and copy take all of these properties into account.
 */
data class RentHouseDetailsEntity(
    var id:Long?=null,
    var location: String?=null,
    var userType: Int?=null,
    var releaseUser: ReleaseUserVo?=null,
    var franchiseePhone: String?=null,
    var payStatus: Enum?=null,
    var intentionMoneyStatus: Int?=null,
    var metro: String?=null,
    var floor: String?=null,
    var houseAcreage: String?=null,
    var isElevator: Boolean?=null,
    var isTop:Boolean?=null,
    var topEndTime:String?=null,
    var topStartTime:String?=null,
    var paymentMethod:String?=null,
    var status: Enum?=null,
    var totalFloor: String?=null,
    var rentingType: Enum?=null,
    var decorationDegree: String?=null,
    var electricMethod: String?=null,
    var heatingMethod: String?=null,
    var room: String?=null,
    var parlour: String?=null,
    var toilet: String?=null,
    var images: String?=null,
    var coverImage: String?=null,
    var label: String?=null,
    var liveTime: String?=null,
    var lookHouse: String?=null,
    var orientation: String?=null,
    var price: Double?=null,
    var province: String?=null,
    var city: String?=null,
    var region: String?=null,
    var address: String?=null,
    var residentialName: String?=null,
    var title: String?=null,
    var description: String?=null,
    var waterMethod: String?=null,
    var upEndTime: String?=null,
    var upStartTime: String?=null,
)
