/*
 * Adapts a list of strings, which may be null, to a RecyclerView. Each entry gets a
 * VCRecyclerViewHolder inflated from the same item layout, and its text is shown in that holder's
 * TextView.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R

class VCRecyclerAdapter(private val list: List<String>?) : RecyclerView.Adapter<VCRecyclerViewHolder>() {
    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created and onBindViewHolder is never
        // called.
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VCRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vehicle_condition_item, parent, false)
        return VCRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: VCRecyclerViewHolder, position: Int) {
        // The TextView is written only when the entry is neither null nor blank.
        if (!list?.get(position).isNullOrBlank()) {
            holder.text.text = list?.get(position)
        }
    }
}
