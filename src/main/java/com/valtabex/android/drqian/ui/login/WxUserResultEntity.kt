package com.valtabex.android.drqian.ui.login

/**
 *@describe 类描述:wx
 */
data class WxUserResultEntity(
    var nickname: String?,
    var sex: String?,
    var headimgurl: String?
)
