/*
 * Wraps a payload of type T with an integer code and a message.
 */
package com.valtabex.android.drqian.base

data class BaseResultEntity<T>(var code:Int,var data:T,var message:String)
