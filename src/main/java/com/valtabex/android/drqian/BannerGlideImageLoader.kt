/*
 * Lets the banner widget load images by passing each path and view to loadImage.
 */
package com.valtabex.android.drqian

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

class BannerGlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context?, path: Any, imageView: ImageView) {
        loadImage(path,imageView)
    }
}
