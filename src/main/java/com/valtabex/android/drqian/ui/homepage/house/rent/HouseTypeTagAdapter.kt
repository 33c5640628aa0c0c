/*
 * Supplies the flow layout with one TextView per house-type name, each inflated from
 * flow_franchisee_type through the owning activity's inflater.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

import android.view.View
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class HouseTypeTagAdapter(private val owner: HouseTypeLayerAnim,
                          private val houseTypeRecycler: TagFlowLayout,
                          list: List<String>
) : TagAdapter<String>(list) {
    override fun getView(
        parent: FlowLayout,
        position: Int,
        name: String
    ): View {
        val mInflater = owner.activity.layoutInflater
        // The view is inflated without attaching because the flow layout adds it itself, and the
        // layout's root must be a TextView for the cast to hold.
        val tv = mInflater.inflate(
            R.layout.flow_franchisee_type, houseTypeRecycler, false
        ) as TextView
        tv.text = name
        return tv
    }
}
