// Stand-in for the JPush Android client (not served by any registry): only the members this app calls.
package cn.jpush.android.helper;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
