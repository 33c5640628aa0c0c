/*
 * Pairs a Long id with an image string, both mutable.
 */
package com.valtabex.android.drqian.base

data class IdEntity(var id:Long,var image:String) {
}
