/*
 * Builds Retrofit service proxies for the app's back end at Constant.BASE_URL and for a second
 * host at Constant.WECHAT_BASE_URL. Each companion function makes a fresh OkHttpClient and
 * Retrofit on every call, so nothing is shared or cached between calls; a caller that wants
 * connections reused should keep the returned service. All five use RxJava2 call adapters and
 * two-minute read and connect timeouts. api, downApi and uploadApi stamp each request with
 * Constant.TOKEN, and the download and upload clients also pass through HttpClientHelper so that
 * transfer progress reaches the given listener.
 */
package com.valtabex.android.drqian.api

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.api.download.DownloadApiService
import com.valtabex.android.drqian.api.download.FileConverterFactory
import com.valtabex.android.drqian.api.download.body.HttpClientHelper
import com.valtabex.android.drqian.api.download.body.ProgressRequestListener
import com.valtabex.android.drqian.api.download.body.ProgressResponseListener
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Api {
    companion object {
        /**
         * Only this client adds ReceivedCookiesInterceptor, placed after the logger. Unlike api(),
         * it sets no write timeout, so OkHttp's default write timeout applies.
         */
        fun loginApi():LoginApiService{
            val logger = HttpLoggingInterceptor()
            // BASIC logs only the request and response lines, not the headers or bodies.
            logger.level = HttpLoggingInterceptor.Level.BASIC
            // These timeouts are 120000 milliseconds, two minutes. This client adds no
            // Authorization header.
            var client =OkHttpClient.Builder().addInterceptor(logger)
                .addInterceptor(ReceivedCookiesInterceptor()).readTimeout(120000, TimeUnit.MILLISECONDS)
                .connectTimeout(120000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build()
            // Gson converts JSON bodies in both directions. The RxJava2 adapter lets service
            // methods return reactive types, and the call runs on the subscribing thread unless
            // the caller applies a scheduler.
            var retrofit = Retrofit.Builder().client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constant.BASE_URL).build();
            return retrofit
                .create(LoginApiService::class.java)
        }
        /**
         * General authenticated client for ApiService. It is the only one here that also sets a
         * two-minute write timeout.
         */
        fun api():ApiService {
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.BASIC
            var client =OkHttpClient().newBuilder().addInterceptor(logger)
                .addInterceptor(object : Interceptor {
                    // The interceptor runs once per request and reads Constant.TOKEN at that
                    // moment, so a token assigned after this service was built is still sent.
                    // Because it follows the logger in the chain, the logger sees each request
                    // before the header is added.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // The "Connection: close" header asks the server to close the socket after
                        // each response instead of keeping it for reuse.
                        val request = chain.request()
                            .newBuilder()
                            .addHeader("Authorization", Constant.TOKEN)
                            .addHeader("Connection","close")
                            .build()
                        return chain.proceed(request)
                    }
                }).readTimeout(120000, TimeUnit.MILLISECONDS)
                .writeTimeout(120000, TimeUnit.MILLISECONDS)
                .connectTimeout(120000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build()
            var retrofit = Retrofit.Builder().client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constant.BASE_URL).build();
            return retrofit
                .create(ApiService::class.java)
        }
        /**
         * Requests to this host carry no Authorization header and pass through no cookie
         * interceptor. Only what the WxApi methods put in their own parameters is sent.
         */
        fun wxApi():WxApi{
            val logger = HttpLoggingInterceptor()
            // NONE: even the request line carries the app secret or the access token.
            logger.level = HttpLoggingInterceptor.Level.NONE
            var client =OkHttpClient.Builder().addInterceptor(logger)
                .readTimeout(120000, TimeUnit.MILLISECONDS)
                .connectTimeout(120000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build()
            var retrofit = Retrofit.Builder().client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constant.WECHAT_BASE_URL).build();
            return retrofit
                .create(WxApi::class.java)
        }
        /**
         * The listener is fixed into this client, so each download that needs its own listener
         * needs its own call to downApi.
         */
        fun downApi(listener: ProgressResponseListener):DownloadApiService {
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.BASIC
            // HttpClientHelper takes the configured builder together with the listener and returns
            // a builder. That result is then built, so the progress hook becomes part of the final
            // client.
            var client = HttpClientHelper.addProgressResponseListener(
                OkHttpClient.Builder().addInterceptor(
                    logger
                )
                    .addInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val request = chain.request()
                                .newBuilder()
                                .addHeader("Authorization", Constant.TOKEN)
                                .addHeader("Connection","close")
                                .build()
                            return chain.proceed(request)
                        }
                    }).readTimeout(120000, TimeUnit.MILLISECONDS)
                    .connectTimeout(120000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                , listener).build()
            var retrofit = Retrofit.Builder().client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FileConverterFactory.create())
                .baseUrl(Constant.BASE_URL).build();
            return retrofit
                .create(DownloadApiService::class.java)
        }
        /**
         * Same header and timeout setup as downApi, but the listener is attached to request
         * bodies, so it reports upload progress.
         */
        fun uploadApi(listener: ProgressRequestListener):UploadApiService {
            val logger = HttpLoggingInterceptor()
            logger.level = HttpLoggingInterceptor.Level.BASIC
            var client = HttpClientHelper.addProgressRequestListener(
                OkHttpClient.Builder().addInterceptor(
                    logger
                )
                    .addInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val request = chain.request()
                                .newBuilder()
                                .addHeader("Authorization", Constant.TOKEN)
                                .addHeader("Connection","close")
                                .build()
                            return chain.proceed(request)
                        }
                    }).readTimeout(120000, TimeUnit.MILLISECONDS)
                    .connectTimeout(120000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                , listener).build()

            var retrofit = Retrofit.Builder().client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FileConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constant.BASE_URL).build();
            return retrofit
                .create(UploadApiService::class.java)
        }
    }
}
