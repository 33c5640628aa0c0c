/*
 * One list item whose entries HCItemViewBinder shows as a four-column grid.
 */
package com.valtabex.android.drqian.ui.homepage.house

data class HouseConfiguration(var list: MutableList<HouseConfigEntity>)
