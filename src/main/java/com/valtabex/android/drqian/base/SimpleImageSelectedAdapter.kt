/*
 * RecyclerView adapter that loads each entry of the list into a SimpleImageViewHolder with the
 * loadImage extension. Each row's remove button forwards the item and its current position to a
 * listener. The adapter never changes the list, so the caller removes the entry and notifies the
 * adapter.
 */
package com.valtabex.android.drqian.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.loadImage

class SimpleImageSelectedAdapter(private val list: List<Any>) : RecyclerView.Adapter<SimpleImageViewHolder>() {
    /**
     * While it is null, remove clicks are ignored.
     */
    private var itemDeleteClickListener: ((item: Any, position: Int) -> Unit)? = null

    fun setOnDeleteClickListener(listener: (item: Any, position: Int) -> Unit) {
        itemDeleteClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SimpleImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_simple_image_select, parent, false)
        return SimpleImageViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: SimpleImageViewHolder, position: Int) {
        // Entries are typed Any; loadImage decides how to show each one.
        list[position].loadImage(holder.image)
        // Passes the row's position at the time of the click, with the item there; a row already
        // removed has none and deletes nothing.
        holder.removeImage.setOnClickListener {
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) itemDeleteClickListener?.invoke(list[at], at)
        }
    }
}
