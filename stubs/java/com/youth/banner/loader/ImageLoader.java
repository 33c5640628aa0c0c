// Stand-in for the youth banner library 1.x (not served by any registry): only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills the ImageView of one banner page from one entry of the images list. */
public abstract class ImageLoader {
    public ImageLoader() {
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The ImageView used for each page. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
