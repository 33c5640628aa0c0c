/*
 * Declares the single and batch multipart image-upload endpoints, each answering with a
 * BaseResultEntity<String>. ApiService declares the same two paths with identical signatures.
 */
package com.valtabex.android.drqian.api

import com.valtabex.android.drqian.base.BaseResultEntity

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadApiService {
    /**
     * 图片上传
     */
    @Multipart
    @POST("api/upload/image")
    fun uploadImage(
        @Part part:
        MultipartBody.Part
    ): Observable<BaseResultEntity<String>>

    /**
     * 批量图片上传
     */
    @Multipart
    @POST("api/upload/images")
    fun uploadImageList(
        @Part part:
        List<MultipartBody.Part>
    ): Observable<BaseResultEntity<String>>
}
