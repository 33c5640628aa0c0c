/*
 * Groups the car, house and loan banner lists; each list defaults to null when not supplied.
 */
package com.valtabex.android.drqian.ui.homepage

data class HomePageBannerEntity(
    var carImages: List<CarBannerEntity>? = null, // 推荐的汽车信息
    var houseImages: List<HouseBannerEntity>? = null, // 推荐的房产信息
    var loanImages: List<LoanBannerEntity>? = null // 推荐的内容
)
