/*
 * Holds a mutable file path paired with an integer code.
 */
package com.valtabex.android.drqian.base

data class APKEntity (
    var path: String,
    var code: Int
)
