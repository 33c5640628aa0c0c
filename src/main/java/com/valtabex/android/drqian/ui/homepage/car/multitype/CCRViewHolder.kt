/*
 * Holds the image and name views of one cell in the car configuration grid; CCRAdapter fills them
 * for each CarConfigurationEntity.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valtabex.android.drqian.R

/**
 * 汽车配置recycler item view holder
 */
class CCRViewHolder: RecyclerView.ViewHolder{
    val image: ImageView
    val name: TextView

    constructor(itemView: View) : super(itemView) {
        image = itemView.findViewById(R.id.image)
        name = itemView.findViewById(R.id.name)
    }
}
