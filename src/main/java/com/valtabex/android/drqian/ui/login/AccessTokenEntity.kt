package com.valtabex.android.drqian.ui.login

/**
 * access_token :ACCESS_TOKEN
expires_in :7200
refresh_token :REFRESH_TOKEN
openid :OPENID
scope :SCOPE
unionid : UNIONID
 */
data class AccessTokenEntity (var access_token:String, var expires_in:Int, var refresh_token:String, var openid:String, var scope:String, var unionid : String)
