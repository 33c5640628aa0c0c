// Stand-in for the JPush Android client (not served by any registry): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No push service runs: setDebugMode and init are no-ops. */
public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void init(Context context) {
    }

    /** Answers later on the main thread with code 0 (success), the alias and no tags. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
