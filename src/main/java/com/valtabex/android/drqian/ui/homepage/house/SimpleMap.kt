/*
 * The map data for a row: a display name, a location, a map page address and a description.
 */
package com.valtabex.android.drqian.ui.homepage.house

data class SimpleMap(
        var name:String,
        var location:String,
        var mapUrl:String,
        var description:String
)
