/*
 * Holds the WebView for the map page and the FrameLayout whose click opens LocationActivity, both
 * looked up by id once.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.valtabex.android.drqian.R

class SimpleMapViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
    val web: WebView = itemView.findViewById(R.id.web)
    val container: FrameLayout = itemView.findViewById(R.id.container)
}
