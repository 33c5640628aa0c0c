/*
 * Scrolls the list by two pixels on each axis about every 16 ms through a runnable that posts
 * itself again while the running flag holds. A touch removes the pending post and a release posts
 * it again. Detaching removes the post but leaves running as it was.
 */
package com.valtabex.android.drqian.weight

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A RecyclerView that keeps scrolling on its own once started; a touch pauses it.
 */
class AutoPollRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var running = false
    private val poll = object : Runnable {
        override fun run() {
            if (!running) return
            scrollBy(2, 2)
            postDelayed(this, DELAY)
        }
    }

    fun start() {
        // A restart first clears any pending post, so only one loop runs.
        if (running) stop()
        running = true
        postDelayed(poll, DELAY)
    }

    fun stop() {
        running = false
        removeCallbacks(poll)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> if (running) removeCallbacks(poll)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (running) postDelayed(poll, DELAY)
        }
        return super.onTouchEvent(e)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(poll)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DELAY = 16L
    }
}
