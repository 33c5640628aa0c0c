/*
 * Shows a list of car status strings as toggleable cards whose selection lives in the shared
 * Constant.carStatusSelectedList, not in the adapter. Binding colors each card by whether its
 * string is in that list. A click adds or removes the string, hands the whole list to the
 * registered listener and rebinds every row. Until setOnClickListener is called, clicks change
 * nothing.
 */
package com.valtabex.android.drqian.ui.release.car

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.loge
import org.jetbrains.anko.textColor

class CarStatusAdapter(private val list: MutableList<String>) : RecyclerView.Adapter<CarStatusViewHolder>() {

    private var itemClickListener: ((selectTypeList: MutableList<String>) -> Unit?)? = null

    fun setOnClickListener(listener: ((selectTypeList: MutableList<String>) -> Unit?)) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarStatusViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_car_status, parent, false)
        return CarStatusViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CarStatusViewHolder, position: Int) {
        holder.text.text = list[position]
        // Membership is by string equality, so equal strings at different positions are
        // highlighted together and toggle together.
        if (Constant.carStatusSelectedList.contains(list[position])) {
            holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.e8f))
            holder.text.textColor = holder.text.context.resources.getColor(R.color.color99200)
        } else {
            holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.color246))
            holder.text.textColor = holder.text.context.resources.getColor(R.color.color51)
        }
        holder.contentLayout.setOnClickListener {
            // The toggle sits inside let, so without a listener the shared list is left untouched.
            itemClickListener?.let {
                if (Constant.carStatusSelectedList.contains(list[position])) {
                    Constant.carStatusSelectedList.remove(list[position])
                } else {
                    Constant.carStatusSelectedList.add(list[position])
                }
                it.invoke(Constant.carStatusSelectedList)
                loge(Constant.carStatusSelectedList.toString())
                // All rows are rebound so every card's colors match the updated shared list.
                notifyDataSetChanged()
            }
        }
    }
}
