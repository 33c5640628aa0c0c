/*
 * Looks up the RichTextView with id content_view once, when the holder is built, so that binders
 * can set its content without searching the view tree again.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.weight.RichTextView

class CarImageTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val contentView: RichTextView = itemView.findViewById<RichTextView>(R.id.content_view)

}
