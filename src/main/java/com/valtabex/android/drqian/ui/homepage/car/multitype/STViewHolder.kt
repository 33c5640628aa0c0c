/*
 * Holder for the simple title row; it keeps no view references.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.v7.widget.RecyclerView
import android.view.View

class STViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
