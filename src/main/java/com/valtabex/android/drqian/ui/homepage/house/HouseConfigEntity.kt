/*
 * One grid cell: a display name plus a background resource id.
 */
package com.valtabex.android.drqian.ui.homepage.house

data class HouseConfigEntity(var name: String, var image: Int)
