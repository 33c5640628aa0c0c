// Stand-in for the gw SwipeBackLayout library (not served by any registry): only the members this app calls.
package com.gw.swipeback;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Keeps the settings, but attachToActivity is a no-op: no swipe gesture is installed and the
 * activity's views are left as they are.
 */
public class SwipeBackLayout extends FrameLayout {

    private int directionMode;
    private boolean swipeFromEdge;
    private int maskAlpha;
    private float swipeBackFactor;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    public void setSwipeFromEdge(boolean swipeFromEdge) {
        this.swipeFromEdge = swipeFromEdge;
    }

    public void setMaskAlpha(int maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setSwipeBackFactor(float swipeBackFactor) {
        this.swipeBackFactor = swipeBackFactor;
    }

    public void attachToActivity(Activity activity) {
    }
}
