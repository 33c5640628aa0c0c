/*
 * Holds one emission name with its value, and both are kept as plain strings.
 */
package com.valtabex.android.drqian.ui.homepage.car

data class CarEmissionEntity(var name:String,var value:String) //汽车排放
