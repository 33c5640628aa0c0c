/*
 * Wraps a list of CarConfigurationEntity values in one mutable data holder.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import com.valtabex.android.drqian.ui.homepage.car.CarConfigurationEntity

data class CarConfiguration(
    var carConfigurationList: List<CarConfigurationEntity>
)
