package com.valtabex.android.drqian.api.download.body

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Okio

/**
 * Reports the bytes of request and response bodies as they are written and read.
 */
object HttpClientHelper {

    fun addProgressResponseListener(builder: OkHttpClient.Builder, listener: ProgressResponseListener): OkHttpClient.Builder =
        builder.addNetworkInterceptor { chain ->
            val response = chain.proceed(chain.request())
            response.newBuilder().body(ProgressResponseBody(response.body()!!, listener)).build()
        }

    fun addProgressRequestListener(builder: OkHttpClient.Builder, listener: ProgressRequestListener): OkHttpClient.Builder =
        builder.addInterceptor { chain ->
            val request = chain.request()
            val body = request.body()
            chain.proceed(if (body == null) request else request.newBuilder().method(request.method(), ProgressRequestBody(body, listener)).build())
        }

    private class ProgressResponseBody(private val body: ResponseBody, private val listener: ProgressResponseListener) : ResponseBody() {
        private val source: BufferedSource by lazy {
            Okio.buffer(object : ForwardingSource(body.source()) {
                var total = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    if (read != -1L) total += read
                    listener.onResponseProgress(total, body.contentLength(), read == -1L)
                    return read
                }
            })
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }

    private class ProgressRequestBody(private val body: RequestBody, private val listener: ProgressRequestListener) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun writeTo(sink: BufferedSink) {
            val counting = Okio.buffer(object : ForwardingSink(sink) {
                var total = 0L
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    total += byteCount
                    listener.onRequestProgress(total, contentLength(), total == contentLength())
                }
            })
            body.writeTo(counting)
            counting.flush()
        }
    }
}
