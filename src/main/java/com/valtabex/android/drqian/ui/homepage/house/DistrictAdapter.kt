/*
 * Shows a list of strings as a single-choice list: the chosen row is drawn in one color and every
 * other row in another. Each bind sets a click handler on the row. The handler changes
 * selectedIndex, passes the new index to the listener given through setOnClickListener, and then
 * rebinds every row so the old and new rows repaint.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R

class DistrictAdapter(list: MutableList<String>) :
    RecyclerView.Adapter<DistrictViewHolder>() {

    private var itemClickListener: ((position: Int) -> Unit)? = null
    /**
     * -1 matches no position, so no row is highlighted; a value set from outside shows on the next
     * bind.
     */
    var selectedIndex = -1
    private val list: MutableList<String>

    init {
        this.list = list
    }


    fun setOnClickListener(listener: (position: Int) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): DistrictViewHolder {
        return DistrictViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_district_layout, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DistrictViewHolder, position: Int) {
        holder.text.text = list[position]
        if (selectedIndex == position) {
            holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color63c))
        } else {
            holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color000))
        }
        holder.itemView.setOnClickListener {
            if (itemClickListener != null) {
                // Tapping the selected row clears the choice. With selectedIndex at 2, a tap on
                // row 2 sends -1 and a tap on row 4 sends 4. While no listener is set, taps change
                // nothing.
                selectedIndex = if (selectedIndex == position) {
                    -1
                } else {
                    position
                }
                itemClickListener!!.invoke(selectedIndex)
                notifyDataSetChanged()
            }
        }
    }
}
