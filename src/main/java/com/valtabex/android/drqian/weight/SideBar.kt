/*
 * Draws the index strings evenly down the view's height. It maps a touch's y position to the
 * string under it and reports that string on each down and move event.
 */
package com.valtabex.android.drqian.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A vertical index of letters; touching one reports it to the listener.
 */
class SideBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnSelectIndexItemListener {
        fun onSelectIndexItem(index: String)
    }

    private var items: Array<String> = arrayOf()
    private var listener: OnSelectIndexItemListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setIndexItems(items: Array<String>) {
        this.items = items
        invalidate()
    }

    fun setOnSelectIndexItemListener(listener: OnSelectIndexItemListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) return
        // Each item gets an equal slice of the height. The baseline sits at the middle of the
        // slice plus a third of the text size, which roughly centres the glyphs vertically.
        val itemHeight = height.toFloat() / items.size
        items.forEachIndexed { i, item ->
            canvas.drawText(item, width / 2f, itemHeight * i + itemHeight / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty() || height == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Scales y to an item index and clamps it, so a touch above or below the bar picks
                // the first or last item. With 26 items on 520 px, y 130 gives 6.5, which
                // truncates to 6.
                val index = (event.y / height * items.size).toInt().coerceIn(0, items.size - 1)
                listener?.onSelectIndexItem(items[index])
            }
        }
        return true
    }
}
