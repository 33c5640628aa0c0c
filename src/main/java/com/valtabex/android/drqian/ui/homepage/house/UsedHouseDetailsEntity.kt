/*
 * Holds the details of one used-house listing as a single mutable value object with no logic of
 * its own. Prices, times, room counts, location parts and the publishing user's data sit side by
 * side. Callers read or set the fields directly.
 */
package com.valtabex.android.drqian.ui.homepage.house

import com.valtabex.android.drqian.base.Enum
import com.valtabex.qianboshi.core.vo.ReleaseUserVo

/**
 * Every property is a nullable var defaulting to null, so an instance can be built with no
 * arguments and filled later, and readers must handle null for any field. As a data class, its
 * equals, hashCode and copy cover every constructor property, so changing a var after the object
 * is used as a hash key changes its hash.
 */
data class UsedHouseDetailsEntity(
    var id: Long? = null,
    var franchiseePhone: String? = null,
    var metro: String? = null,
    var userType: Int? = null,
    var houseYear: String? = null,
    var location: String? = null,
    var releaseUser: ReleaseUserVo? = null,
    var payStatus: Enum? = null,
    var intentionMoneyStatus: Int? = null,
    var floor: String? = null,
    var houseAcreage: String? = null,
    var isTop: Boolean? = null,
    var topEndTime: String? = null,
    var topStartTime: String? = null,
    var status: Enum? = null,
    var totalFloor: String? = null,
    var decorationDegree: String? = null,
    var heatingMethod: String? = null,
    var housePurpose: String? = null,
    var houseEpoch: String? = null,
    var houseTerm: String? = null,
    var houseProperty: String? = null,
    var room: String? = null,
    var parlour: String? = null,
    var toilet: String? = null,
    var images: String? = null,
    var coverImage: String? = null,
    var lastTradingTime: String? = null,
    var province: String? = null,
    var city: String? = null,
    var region: String? = null,
    var address: String? = null,
    var residentialName: String? = null,
    var orientation: String? = null,
    var premisesPermit: String? = null,
    var price: Double? = null,
    var propertyRight: String? = null,
    var tradingRight: String? = null,
    var title: String? = null,
    var description: String? = null,
    var isDownPayment: Boolean? = null,
    var proportion: String? = null,
    var upEndTime: String? = null,
    var upStartTime: String? = null
)
