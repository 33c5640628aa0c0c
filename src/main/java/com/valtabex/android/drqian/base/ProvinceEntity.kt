/*
 * Holds a province name together with its list of CityEntity entries.
 */
package com.valtabex.android.drqian.base

data class ProvinceEntity(var name: String, var city: List<CityEntity>)
