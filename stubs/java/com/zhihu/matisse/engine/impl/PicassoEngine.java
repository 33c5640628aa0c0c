// Stand-in for Matisse (not served by any registry): only the members this app calls.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zhihu.matisse.engine.ImageEngine;

/** Loads picker thumbnails with Picasso. */
public class PicassoEngine implements ImageEngine {
    public PicassoEngine() {
    }

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Picasso.with(context).load(uri).resize(resize, resize).centerCrop().into(imageView);
    }
}
