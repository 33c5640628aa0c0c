/*
 * Data class holding one mutable Int, second, with generated equals, hashCode and copy.
 */
package com.valtabex.android.drqian.event

data class Countdown(var second: Int)
