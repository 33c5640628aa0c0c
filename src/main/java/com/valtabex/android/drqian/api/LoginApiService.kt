package com.valtabex.android.drqian.api

import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.ui.login.UserResultEntity

import io.reactivex.Observable

import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApiService {
    /**
     * 登录
     */
    @POST("api/login")
    fun login(
        @Query("username") phone: String,
        @Query("password") password: String
    ): Observable<BaseResultEntity<UserResultEntity>>

    /**
     * 绑定手机号
     */
    @POST("api/bindingPhone")
    fun bindingPhone(
        @Query("code") code: String?,
        @Query("openId") openId: String?,
        @Query("phone") phone: String?
    ): Observable<BaseResultEntity<UserResultEntity>>

    /**
     * 微信登录
     */
    @POST("api/wxlogin")
    fun wechatLogin(
        @Query("openId") openId: String
    ): Observable<BaseResultEntity<UserResultEntity>>

    /**
     * 微信绑定密码
     */
    @POST("api/bindingPassword")
    fun bindingPassword(
        @Query("openId") openId: String, @Query(
            "phone"
        ) phone: String, @Query("password") password: String, @Query("headImage") headImage: String, @Query(
            "name"
        ) name: String, @Query(
            "sex"
        ) sex: String
    ): Observable<BaseResultEntity<UserResultEntity>>

}
