// Stand-in for Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/**
 * Shows a short Toast. The receiver is nullable because the app calls it on Fragment.activity;
 * with no context nothing is shown.
 */
fun Context?.toast(message: CharSequence?) {
    if (this == null) return
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
