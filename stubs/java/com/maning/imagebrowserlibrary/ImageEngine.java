// Stand-in for MNImageBrowser (not served by any registry): only the members this app calls.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Loads one page's image. */
public interface ImageEngine {

    /**
     * Loads url into imageView. progressView is a spinner shown over the page; the engine should
     * hide it (e.g. View.GONE) once the load succeeds or fails.
     */
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
