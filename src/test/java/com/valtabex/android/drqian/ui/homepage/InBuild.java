package com.valtabex.android.drqian.ui.homepage;

import android.app.Activity;
import org.junit.Assume;

/**
 * The home page and the car lists open screens of other areas (car details, houses, loans, login);
 * until those are in the build these classes stay out of it too, and the tests that need them are
 * skipped.
 */
final class InBuild {

    private InBuild() {
    }

    @SuppressWarnings("unchecked")
    static <T> Class<T> type(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(name + " is not in the build yet", e);
            return null;
        }
    }

    static Class<? extends Activity> activity(String simpleName) {
        return type("com.valtabex.android.drqian.ui.homepage.car." + simpleName);
    }
}
