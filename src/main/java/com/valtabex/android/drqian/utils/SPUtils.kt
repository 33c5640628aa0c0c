/*
 * Stores and reads single values in the private preferences file share_data. put writes with
 * apply, and get picks the typed getter from the type of defaultValue.
 */
package com.valtabex.android.drqian.utils

import android.content.Context

/**
 * Values kept in the app's SharedPreferences; the type is taken from the value or the default.
 */
object SPUtils {

    private const val FILE_NAME = "share_data"

    fun put(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        // A type with no setter of its own is stored as its toString text, e.g. a Double 1.5 as
        // "1.5".
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun get(context: Context, key: String, defaultValue: Any?): Any? {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // A null or other-typed default reads the key as a String with null as the fallback.
        // Otherwise the default's type must match the type the key was stored with.
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> sp.getString(key, null)
        }
    }
}
