/*
 * A data class pairing an integer value with a name, not a Kotlin enum.
 */
package com.valtabex.android.drqian.base

data class Enum (var value:Int, var name:String )
