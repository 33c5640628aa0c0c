/*
 * Holds an integral total, a total page count and one page of IntegralBean records.
 */
package com.valtabex.android.drqian.ui.my.integral

data class IntegralEntity(
    var integral: Double? = null,
    var totalPage: Long? = null,
    var list: List<IntegralBean>? = null
)
