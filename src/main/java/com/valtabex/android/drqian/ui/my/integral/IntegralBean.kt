/*
 * One nullable points record with amount, title, user, type and creation time.
 */
package com.valtabex.android.drqian.ui.my.integral

import com.valtabex.android.drqian.base.Enum

data class IntegralBean(
    var payIntegral: Double? = null,
    var title: String? = null,
    var userId: Long? = null,
    var type: Enum? = null,
    var createTime: String? = null
)
