/*
 * Receives JPush tag and alias results and ignores them entirely.
 */
package com.valtabex.android.drqian.ui

import cn.jpush.android.api.TagAliasCallback

class AliasCallback : TagAliasCallback{

    override fun gotResult(p0: Int, p1: String?, p2: MutableSet<String>?) {

    }
}
