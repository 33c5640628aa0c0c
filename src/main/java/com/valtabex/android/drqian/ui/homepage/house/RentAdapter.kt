/*
 * Shows each element of a list as a selectable card in a RecyclerView, using the element's
 * toString as its label. A click calls the listener set through setOnClickListener. It then stores
 * the clicked position in selectedIndex and rebinds every row, so only that row gets the highlight
 * colours.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import org.jetbrains.anko.textColor

class RentAdapter(private val list: List<Any>) : RecyclerView.Adapter<RentViewHolder>() {

    private var itemClickListener : ((Int) -> Unit)? = null
    /**
     * Position drawn highlighted. The value -1 matches no position, so no row is highlighted until
     * a click or an outside assignment.
     */
    var selectedIndex = -1

    fun setOnClickListener(listener: (index: Int) -> Unit) {
        itemClickListener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RentViewHolder {
        return RentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_price, parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RentViewHolder, position: Int) {
        if (selectedIndex == position) {
            holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.e8f))
            holder.text.textColor = holder.text.context.resources.getColor(R.color.color99200)
        } else {
            holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.color246))
            holder.text.textColor = holder.text.context.resources.getColor(R.color.color51)
        }
        holder.text.text = list[position].toString()
        holder.contentLayout.setOnClickListener {
            // Without a listener, a click neither reports the position nor changes the selection.
            itemClickListener?.let {
                it(position)
                selectedIndex = position
                notifyDataSetChanged()
            }
        }
    }
}
