/*
 * Holds a nullable mortgage type and unit name, both mutable.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

data class CreditorCarMortgage(
    var mortgageType: String?,
    var mortgageUnitName: String?
)
