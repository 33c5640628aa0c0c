/*
 * Caches the avatar, name and content views of one item_comment row. They are looked up once at
 * construction, and CommentItemViewBinder reads them on each bind.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.valtabex.android.drqian.R

import de.hdodenhof.circleimageview.CircleImageView

class CommentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val avatar: CircleImageView = itemView.findViewById<CircleImageView>(R.id.avatar)
    val name: TextView = itemView.findViewById<TextView>(R.id.name)
    val content: TextView = itemView.findViewById<TextView>(R.id.content)
}
