/*
 * Binds SimpleTitle items to rows inflated from item_simple_title. Binding sets nothing, so each
 * row shows only what that layout contains.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R

import me.drakeet.multitype.ItemViewBinder

class STItemViewBinder() : ItemViewBinder<SimpleTitle, STViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): STViewHolder {
        // attachToRoot is false, so the list adds the view itself.
        val view = inflater.inflate(R.layout.item_simple_title, parent, false)
        return STViewHolder(view)
    }

    override fun onBindViewHolder(holder: STViewHolder, item: SimpleTitle) {
    }
}
