package com.valtabex.android.drqian.api.download.body

interface ProgressResponseListener {
    fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
