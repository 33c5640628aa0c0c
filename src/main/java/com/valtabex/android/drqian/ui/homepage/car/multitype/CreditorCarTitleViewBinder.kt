/*
 * Binds CreditorCarTitle items to the item_creditor_car_title layout. Each bind copies the title,
 * price, hint and state into the holder's text views.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.subZeroAndDot

import me.drakeet.multitype.ItemViewBinder

class CreditorCarTitleViewBinder : ItemViewBinder<CreditorCarTitle, CCTViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CCTViewHolder {
        return CCTViewHolder(inflater.inflate(R.layout.item_creditor_car_title, parent, false))
    }

    override fun onBindViewHolder(holder: CCTViewHolder, item: CreditorCarTitle) {
        // A null title, price or hint leaves the view's current text in place. A null carState, by
        // contrast, is cleared to empty.
        item.title?.let { holder.title.text = it }
        item.carPrice?.let { holder.price.text = it.subZeroAndDot() }
        // The unit is always 万 (ten thousand).
        holder.priceUnit.text = "万"
        item.priceHint?.let { holder.priceHint.text = it }
        holder.carState.text = item.carState ?: ""
    }
}
