/*
 * An OkHttp interceptor that, after each response, keeps the first Authorization header value in
 * Constant.TOKEN and hands it to SPUtils.put under the key "token".
 */
package com.valtabex.android.drqian.api

import com.valtabex.android.drqian.AppApplication
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.utils.SPUtils

import okhttp3.Interceptor
import okhttp3.Response

class ReceivedCookiesInterceptor : Interceptor {

    // 保存服务器返回的 Authorization 令牌
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        if (!originalResponse.headers("Authorization").isEmpty()) {
            val cookies = ArrayList<String>()
            for (header in originalResponse.headers("Authorization")) {
                cookies.add(header)
            }
            // The isEmpty check above guarantees at least one entry, so cookies[0] is safe to
            // read. Any further header values are ignored.
            Constant.TOKEN = cookies[0]
            SPUtils.put(AppApplication.instance.applicationContext, "token", cookies[0])
        }
        return originalResponse
    }

}
