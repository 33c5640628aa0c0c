/*
 * Holds a row's text view and its CardView, looked up once by id when the holder is created.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R

class RentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text: TextView = itemView.findViewById(R.id.text)
    val contentLayout: CardView = itemView.findViewById(R.id.content_layout)
}
