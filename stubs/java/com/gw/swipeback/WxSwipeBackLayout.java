// Stand-in for the gw SwipeBackLayout library (not served by any registry): only the members this app calls.
package com.gw.swipeback;

import android.content.Context;

public class WxSwipeBackLayout extends SwipeBackLayout {

    public WxSwipeBackLayout(Context context) {
        super(context);
    }
}
