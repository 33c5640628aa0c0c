package com.valtabex.android.drqian.ui.homepage.car.multitype

/**
 * 车况保障
 */

data class VehicleCondition(var vehicleConditionList: MutableList<String>?)
