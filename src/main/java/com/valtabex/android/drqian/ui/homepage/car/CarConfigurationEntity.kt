/*
 * Pairs a configuration name with an Int image value, and both are required.
 */
package com.valtabex.android.drqian.ui.homepage.car

data class CarConfigurationEntity(var configurationName:String,var configurationImage:Int) //汽车抵押集合
