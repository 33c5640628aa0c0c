/*
 * Renders a SimpleDescription with the item_simple_description layout and copies its title and
 * description into the shared SimpleDescriptionViewHolder.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import me.drakeet.multitype.ItemViewBinder

class SimpleDescriptionItemViewBinder:ItemViewBinder<SimpleDescription,SimpleDescriptionViewHolder>(){
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleDescriptionViewHolder {
        // This layout must define title and description ids, because the shared holder looks those
        // ids up.
        val view = inflater.inflate(R.layout.item_simple_description,parent,false)
        return SimpleDescriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleDescriptionViewHolder, item: SimpleDescription) {
        holder.title.text = item.title
        holder.description.text = item.description
    }
}
