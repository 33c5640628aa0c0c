/*
 * Pairs a name with a list of area strings.
 */
package com.valtabex.android.drqian.base

data class CityEntity(var name:String,var area:List<String>)
