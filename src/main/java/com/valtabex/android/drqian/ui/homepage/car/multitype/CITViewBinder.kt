/*
 * Binds a CarImageText item to a row whose contentView renders the item's imageText through
 * setHtml, inflating item_car_image_text into CarImageTextViewHolder.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R

import me.drakeet.multitype.ItemViewBinder

/**
 * 展示网页
 */
class CITViewBinder: ItemViewBinder<CarImageText, CarImageTextViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CarImageTextViewHolder {
        val rootView = inflater.inflate(R.layout.item_car_image_text, parent, false)
        return CarImageTextViewHolder(rootView)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindViewHolder(holder: CarImageTextViewHolder, item: CarImageText) {
        holder.contentView.isFocusable = false
        // Content is set again on every bind, so a reused row shows the current item's text.
        holder.contentView.setHtml(item.imageText)
    }
}
