/*
 * Registers a FileProvider subclass under this app's own class name.
 */
package com.valtabex.android.drqian

import android.support.v4.content.FileProvider

class IFileProvider :FileProvider() {
}
