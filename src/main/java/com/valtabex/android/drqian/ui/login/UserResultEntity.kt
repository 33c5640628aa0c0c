package com.valtabex.android.drqian.ui.login

/**
 *@describe 类描述:用户基本信息
 */
data class UserResultEntity(
    var createTime: Any?,
    var id: Int?,
    var integral: Int,
    var isCollection: Boolean?,
    var sex: Int?,
    var mobile: String?,
    var headImage: String?,
    var name: String?,
    var openid: String,
    var status: Int
)
