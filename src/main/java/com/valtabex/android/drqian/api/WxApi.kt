/*
 * Declares two Retrofit GET endpoints, resolved against the Retrofit instance's base URL, each
 * returning an RxJava Observable: one returns an AccessTokenEntity, the other a WxUserResultEntity
 * for a given access_token and openid.
 */
package com.valtabex.android.drqian.api

import com.valtabex.android.drqian.ui.login.AccessTokenEntity
import com.valtabex.android.drqian.ui.login.WxUserResultEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface WxApi {
    @GET("userinfo")
    fun getWxInfo(
        @Query("access_token") accessToken: String,
        @Query("openid") openid: String
    ): Observable<WxUserResultEntity>

    /**
     * All four arguments, the secret included, are sent as query-string parameters, so they become
     * part of the request URL.
     */
    @GET("oauth2/access_token")
    fun wxAccessToken(
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("code") code: String,
        @Query("grant_type") grantType: String
    ): Observable<AccessTokenEntity>

}
