package com.valtabex.android.drqian.ui.my

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

/*
 * Starts a screen of another area by its class name, with the extras put as anko puts them. Those
 * screens are written elsewhere and are not in this area's build, so they cannot be named as
 * classes here.
 */

fun Context.startActivityByName(className: String, vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(this, Activity::class.java, params).setClassName(this, className))

fun Fragment.startActivityByName(className: String, vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireActivity(), Activity::class.java, params).setClassName(requireActivity(), className))
