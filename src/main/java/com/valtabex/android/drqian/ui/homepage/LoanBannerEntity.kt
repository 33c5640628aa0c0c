/*
 * Carries one loan banner's data, with the top and up start and end times kept as unparsed
 * strings.
 */
package com.valtabex.android.drqian.ui.homepage

import com.valtabex.android.drqian.base.Enum
import com.valtabex.qianboshi.core.vo.ReleaseUserVo

/**
 * Every property defaults to null, so a no-argument instance can be built and filled in later.
 */
data class LoanBannerEntity(
    var id: Int? = null,
    var releaseUser: ReleaseUserVo? = null,
    var status: Enum? = null,
    var topEndTime: String? = null,
    var topStartTime: String? = null,
    var interestRate: Double? = null,
    var price: Double? = null,
    var title: String? = null,
    var description: String? = null,
    var image: String? = null,
    var upEndTime: String? = null,
    var upStartTime: String? = null
)
