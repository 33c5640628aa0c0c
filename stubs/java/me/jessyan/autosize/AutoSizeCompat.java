// Stand-in for AndroidAutoSize (not served by any registry): only the members this app calls.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /** No-op; it is called from getResources(), so it must not call back into it. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
