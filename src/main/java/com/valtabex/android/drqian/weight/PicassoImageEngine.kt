/*
 * Implements the image browser's loader with Picasso and falls back to a placeholder drawable when
 * loading fails.
 */
package com.valtabex.android.drqian.weight

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.maning.imagebrowserlibrary.ImageEngine
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.valtabex.android.drqian.R

/**
 * Loads the image browser's pages with Picasso and hides the page's spinner when done.
 */
class PicassoImageEngine : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView, progressView: View) {
        // Both callbacks hide the progress view, so the spinner goes away whether the image or the
        // error placeholder ends up shown.
        Picasso.with(context).load(url).error(R.mipmap.bg_placeholder).into(imageView, object : Callback {
            override fun onSuccess() {
                progressView.visibility = View.GONE
            }

            override fun onError() {
                progressView.visibility = View.GONE
            }
        })
    }
}
