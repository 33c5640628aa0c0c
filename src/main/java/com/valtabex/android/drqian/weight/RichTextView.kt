/*
 * Rebuilds a vertical stack of views from the pieces that StringUtils.cutStringByImgTag returns. A
 * piece that starts with http or contains .png or .jpg becomes a full-width image; every other
 * piece becomes a text view.
 */
package com.valtabex.android.drqian.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.utils.StringUtils

/**
 * Shows rich text from the server: its text pieces as text and its images as images, in order.
 */
class RichTextView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setHtml(html: String?) {
        // Clearing first lets setHtml be called again without doubling the content, and a null
        // html is handled as an empty one.
        removeAllViews()
        StringUtils.cutStringByImgTag(html ?: "").forEach { piece ->
            if (piece.startsWith("http") || piece.contains(".png") || piece.contains(".jpg")) {
                val image = ImageView(context)
                // adjustViewBounds lets the wrap-content height follow the image's aspect ratio at
                // full width.
                image.adjustViewBounds = true
                addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                loadImage(piece, image)
            } else {
                val text = TextView(context)
                text.text = piece
                addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }
}
