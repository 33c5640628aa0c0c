/*
 * Holds the card and its label from item_car_status so CarStatusAdapter can recolor the card and
 * set its text on each bind.
 */
package com.valtabex.android.drqian.ui.release.car

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

class CarStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val contentLayout: CardView = itemView.findViewById(R.id.content_layout)
    val text: TextView = itemView.findViewById(R.id.text)
}
