/*
 * Shows a SimpleMap row by loading its mapUrl into a WebView. Tapping the container opens
 * LocationActivity, which receives the location, name and description.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.startActivity

class SimpleMapItemViewBinder: ItemViewBinder<SimpleMap,SimpleMapViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleMapViewHolder {
        val view = inflater.inflate(R.layout.item_simple_map,parent,false)
        return SimpleMapViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleMapViewHolder, item: SimpleMap) {
        val setting = holder.web.settings
        // The wide viewport and overview mode settings make the page fit the WebView's width.
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        // The page reloads on every bind, including when a recycled holder is bound again to the
        // same item.
        holder.web.loadUrl(item.mapUrl)
        holder.web.isFocusable = false

        holder.container.setOnClickListener {
            // The extras go out under the keys location, title and snippet, so LocationActivity
            // must read those exact keys.
            holder.container.context.startActivity<LocationActivity>("location" to item.location,"title" to item.name,"snippet" to item.description)
        }
    }

}
