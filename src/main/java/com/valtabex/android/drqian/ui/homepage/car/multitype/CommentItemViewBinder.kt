/*
 * Binds Comment items to the item_comment layout for a MultiType adapter. onCreateViewHolder
 * inflates a row into a CommentViewHolder, and onBindViewHolder fills its views.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.loadHeadImage

import me.drakeet.multitype.ItemViewBinder

class CommentItemViewBinder: ItemViewBinder<Comment, CommentViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentViewHolder =
            CommentViewHolder(inflater.inflate(R.layout.item_comment, parent, false))

    override fun onBindViewHolder(holder: CommentViewHolder, item: Comment) {
        item.avatar.loadHeadImage(holder.avatar)
        // A null name or content becomes empty text, which clears any value left in a reused row.
        holder.name.text = item.name ?: ""
        holder.content.text = item.commentContent ?: ""
    }
}
