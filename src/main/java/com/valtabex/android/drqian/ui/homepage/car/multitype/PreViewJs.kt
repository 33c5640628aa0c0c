package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.webkit.JavascriptInterface

internal class PreViewJs
{
    // Tag clicks from the page are accepted but not handled.
    @JavascriptInterface
    fun onTagClick(url: String, info: String) {
    }
}
