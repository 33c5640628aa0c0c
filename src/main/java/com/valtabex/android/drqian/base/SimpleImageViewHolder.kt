/*
 * Looks up the row's two image views once, when the holder is created, so binding does not search
 * the view tree again.
 */
package com.valtabex.android.drqian.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.valtabex.android.drqian.R

class SimpleImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The item layout must define both ids.
     */
    val image: ImageView = itemView.findViewById(R.id.image)
    val removeImage: ImageView = itemView.findViewById(R.id.removeImage)
}
