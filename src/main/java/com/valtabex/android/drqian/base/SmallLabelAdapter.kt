/*
 * Binds a list of strings to small label rows in a RecyclerView. The style passed at construction
 * picks the blue or grey row layout, and that one layout is used for every row. Each row's text
 * comes from the string at its position.
 */
package com.valtabex.android.drqian.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R

class SmallLabelAdapter(private val list: List<String>, private val smallType: Type) :
        RecyclerView.Adapter<SmallLabelViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The layout comes from smallType, not from the view type argument, so every row inflates the
     * same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
            SmallLabelViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(
                                    when (smallType) {
                                        Type.SMALL_BLUE -> R.layout.item_small_label_blue
                                        Type.SMALL_GREY -> R.layout.item_small_label_grey
                                    }, parent, false))

    override fun onBindViewHolder(holder: SmallLabelViewHolder, position: Int) {
        // A blank entry skips the assignment, so the TextView keeps whatever text it already
        // holds.
        if (list[position].isNotBlank()) holder.text.text = list[position]
    }
}
