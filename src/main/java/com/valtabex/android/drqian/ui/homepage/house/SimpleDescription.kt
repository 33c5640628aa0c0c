/*
 * A plain title and description pair shown by both simple description binders.
 */
package com.valtabex.android.drqian.ui.homepage.house

data class SimpleDescription(
        var title:String,
        var description:String
)
