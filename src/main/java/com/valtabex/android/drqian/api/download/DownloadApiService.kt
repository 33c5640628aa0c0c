package com.valtabex.android.drqian.api.download

import io.reactivex.Observable
import java.io.File
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApiService {
    /**
     * 下载文件到下载目录
     */
    @Streaming
    @GET
    fun download(@Url url: String): Observable<File>
}
