// Stand-in for the gw SwipeBackLayout library (not served by any registry): only the members this app calls.
package com.gw.swipeback.tools;

import android.app.Application;

/**
 * init is called from the Application's constructor, before attachBaseContext, so it only keeps
 * the reference and touches nothing on it.
 */
public final class WxSwipeBackActivityManager {

    private static final WxSwipeBackActivityManager INSTANCE = new WxSwipeBackActivityManager();

    private Application application;

    private WxSwipeBackActivityManager() {
    }

    public static WxSwipeBackActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
