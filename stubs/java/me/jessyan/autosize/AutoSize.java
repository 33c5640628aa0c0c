// Stand-in for AndroidAutoSize (not served by any registry): only the members this app calls.
package me.jessyan.autosize;

import android.app.Activity;

/** Density adaptation is not done; screens keep the system density. */
public final class AutoSize {

    private AutoSize() {
    }

    /** No-op. The activity may be null. */
    public static void autoConvertDensityOfGlobal(Activity activity) {
    }
}
