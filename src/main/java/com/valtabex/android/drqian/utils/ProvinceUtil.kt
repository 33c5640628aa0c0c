package com.valtabex.android.drqian.utils

import com.valtabex.android.drqian.AppApplication

object ProvinceUtil {

    /** The provinces, each with its cities and their areas, from assets/province.json. */
    fun getJson(): String =
        AppApplication.instance.assets.open("province.json").bufferedReader().use { it.readText() }
}
