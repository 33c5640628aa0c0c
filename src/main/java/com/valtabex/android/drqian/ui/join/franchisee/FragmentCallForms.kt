package com.valtabex.android.drqian.ui.join.franchisee

import android.support.v4.app.Fragment
import android.view.View

/** The fragment's view, as JoinFranchiseeFragment calls it (support Fragment 28 has no requireView). */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")
