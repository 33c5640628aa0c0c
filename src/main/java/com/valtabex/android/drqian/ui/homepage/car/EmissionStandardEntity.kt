/*
 * Holds one emission standard as a mutable string.
 */
package com.valtabex.android.drqian.ui.homepage.car

data class EmissionStandardEntity(var emissionStandard: String)
