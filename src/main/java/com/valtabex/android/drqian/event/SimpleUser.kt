/*
 * Mutable data holder for a phone string and a password string.
 */
package com.valtabex.android.drqian.event

data class SimpleUser(var phone: String, var password: String)
