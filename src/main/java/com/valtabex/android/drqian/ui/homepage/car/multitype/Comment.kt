/*
 * Plain comment data: an avatar of any type, plus a name and text.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

data class Comment(
    var avatar: Any?,
    var name: String?,
    var commentContent: String?
)
