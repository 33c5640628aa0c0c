// Stand-in for Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.support.annotation.IdRes
import android.view.View
import android.widget.TextView

private const val NO_GETTER = "Property does not have a getter"

/** Write-only: the setter calls setBackgroundResource. */
var View.backgroundResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setBackgroundResource(value)

/** Write-only: the setter calls setTextColor with a colour int. */
var TextView.textColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setTextColor(value)

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById<View>(id) as T
