/*
 * Supplies a layout resource to its base fragment through setContentView; onViewCreated does
 * nothing, so only the layout's static content appears.
 */
package com.valtabex.android.drqian.ui.join.member

import android.os.Bundle
import android.view.View

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.RxBaseLazyFragment

/**
 *  开通会员
 */
class JoinMemberFragment  : RxBaseLazyFragment() {

    override fun setContentView(): Int = R.layout.fragment_member_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }
}
