/*
 * Mutable data holder that pairs an Int car id with an Int car type.
 */
package com.valtabex.android.drqian.event

data class SimpleCar(var carId: Int, var carType: Int)
