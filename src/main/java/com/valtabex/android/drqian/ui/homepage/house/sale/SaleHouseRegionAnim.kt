/*
 * Animates the region filter layer and fills its district list. Each time the layer is shown, it
 * builds a DistrictAdapter over Constant.defaultDistrictList and marks the activity's
 * regionSelectedIndex. Clicks go to a RegionAdapterClickListener that is given this object and the
 * adapter. The header text and arrow are highlighted while the layer is open and restored on the
 * way out.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.ui.homepage.house.DistrictAdapter

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * activity is internal rather than private, so code in the same module that holds this object can
 * reach it.
 */
class SaleHouseRegionAnim(internal val activity: SaleHouseActivity) : AnyLayer.IAnim {
    override fun inAnim(contentView: View): Long {
        val districtRecycler = contentView.findViewById<RecyclerView>(R.id.districtRecycler)
        val adapter = DistrictAdapter(Constant.defaultDistrictList)
        districtRecycler.layoutManager = LinearLayoutManager(activity)
        districtRecycler.adapter = adapter
        // selectedIndex is set after the adapter is attached, so notifyDataSetChanged redraws the
        // rows with the saved choice marked.
        adapter.apply{
            selectedIndex = activity.regionSelectedIndex
            notifyDataSetChanged()
            setOnClickListener(RegionAdapterClickListener(this@SaleHouseRegionAnim,adapter))
        }
        activity.findViewById<TextView>(R.id.regionSelectText).setTextColor(activity.resources.getColor(R.color.colorPrimary))
        activity.findViewById<ImageView>(R.id.regionSelectImage).setBackgroundResource(R.mipmap.icon_drop_selected)
        // Both directions run for 350 ms, and that value is returned as the animation length.
        val duration = 350L
        AnimHelper.startTopInAnim(contentView , duration)
        return duration
    }

    override fun outAnim(contentView: View): Long {
        activity.findViewById<ImageView>(R.id.regionSelectImage).setBackgroundResource(R.mipmap.icon_drop_fill)
        activity.findViewById<TextView>(R.id.regionSelectText).setTextColor(activity.resources.getColor(R.color.car_filter_unselected_color))
        val duration = 350L
        AnimHelper.startTopOutAnim(contentView,duration)
        return duration
    }

}
