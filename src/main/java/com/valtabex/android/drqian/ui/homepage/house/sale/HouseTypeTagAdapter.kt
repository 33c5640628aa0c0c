/*
 * Supplies the tags of the house-type flow layout: each string in the list becomes a TextView,
 * inflated from flow_franchisee_type, that shows that string.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.view.View
import android.widget.TextView

import com.valtabex.android.drqian.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class HouseTypeTagAdapter(private val activity: SaleHouseActivity, private val houseTypeRecycler: TagFlowLayout,list: List<String>) : TagAdapter<String>(list) {
    override fun getView(parent: FlowLayout, position: Int, name: String): View {
        // The layout is inflated with the flow layout as parent but not attached, so its layout
        // params come from that parent while TagFlowLayout adds the view itself.
        val view = activity.layoutInflater.inflate(R.layout.flow_franchisee_type, houseTypeRecycler, false) as TextView
        view.text = name
        return view
    }
}
