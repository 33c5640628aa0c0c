/*
 * Holds a response code, a message and an IdEntity payload.
 */
package com.valtabex.android.drqian.ui.homepage.car

import com.valtabex.android.drqian.base.IdEntity

data class ReleaseEntity(
        var code: Int?,
        var message: String?,
        var data: IdEntity
)
