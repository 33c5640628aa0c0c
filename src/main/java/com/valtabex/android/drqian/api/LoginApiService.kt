/*
 * Declares the Retrofit login endpoints: password login, WeChat login by openId, and binding a
 * phone number or password to a WeChat openId, each returning an Observable of
 * BaseResultEntity<UserResultEntity>.
 */
package com.valtabex.android.drqian.api

import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.ui.login.UserResultEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * login sends its phone argument under the form field "username". bindingPhone passes values as
 * query parameters, and Retrofit omits any of them that is null. bindingPassword requires all six
 * form fields.
 */
interface LoginApiService {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login")
    fun login(
        @Field("username") phone: String,
        @Field("password") password: String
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
    @FormUrlEncoded
    @POST("api/bindingPassword")
    fun bindingPassword(
        @Field("openId") openId: String, @Field(
            "phone"
        ) phone: String, @Field("password") password: String, @Field("headImage") headImage: String, @Field(
            "name"
        ) name: String, @Field(
            "sex"
        ) sex: String
    ): Observable<BaseResultEntity<UserResultEntity>>

}
