/*
 * Label styles that SmallLabelAdapter maps to the blue or grey row layout.
 */
package com.valtabex.android.drqian.base

enum class Type {
    SMALL_GREY, SMALL_BLUE,
}
