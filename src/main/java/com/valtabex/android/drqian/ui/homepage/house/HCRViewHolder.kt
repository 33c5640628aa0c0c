/*
 * Holds the image and name views of one grid cell. They are looked up once when the holder is
 * built, so each bind only sets their content.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.drqian.R

class HCRViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These ids must be in item_car_configuration_item.
     */
    val image: ImageView = itemView.findViewById(R.id.image)
    val name: TextView = itemView.findViewById(R.id.name)
}
