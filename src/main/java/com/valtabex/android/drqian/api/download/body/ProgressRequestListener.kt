package com.valtabex.android.drqian.api.download.body

interface ProgressRequestListener {
    fun onRequestProgress(bytesWritten: Long, contentLength: Long, done: Boolean)
}
