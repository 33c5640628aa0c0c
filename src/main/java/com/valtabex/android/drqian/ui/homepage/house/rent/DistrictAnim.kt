/*
 * Shows and hides the district drop-down layer for RentHouseActivity. On opening, it binds the
 * district list to the layer's RecyclerView, restores the previously chosen row, and gives the
 * district header text and arrow their selected look. On closing, it restores the header's
 * unselected look. A tap on a row writes the district name and index back to the activity, closes
 * the layer and asks the activity to reload.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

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

class DistrictAnim(private val activity: RentHouseActivity) : AnyLayer.IAnim {

    /**
     * This runs every time the layer opens, so a new adapter is built each time. The highlight
     * comes from the index kept on the activity, not from the adapter.
     */
    override fun inAnim(contentView: View): Long {

            val districtRecycler = contentView.findViewById<RecyclerView>(R.id.districtRecycler)

            val adapter=DistrictAdapter(
                Constant.defaultDistrictList
            )
            districtRecycler.layoutManager = LinearLayoutManager(activity)
            districtRecycler.adapter = adapter

            adapter.selectedIndex=activity.regionSelectedIndex
            adapter.notifyDataSetChanged()
            // For example, a tap on row 3 stores defaultDistrictList[3] as region and 3 as the
            // index to highlight on the next opening.
            adapter.setOnClickListener { position: Int ->

                    adapter.selectedIndex=position

                    activity.regionSelectDialog.dismiss()

                    // Index 0 is the "all" entry and -1 (the selected row tapped again) drops the
                    // pick: an empty region means no district filter.
                    if(position<=0){
                        activity.region=""
                    }else{
                        activity.region=Constant.defaultDistrictList[position]
                    }

                    activity.regionSelectedIndex=position

                    activity.onRefresh()
            }




        val regionSelectText = activity.findViewById<TextView>(R.id.regionSelectText)
        regionSelectText.setTextColor(activity.getResources().getColor(R.color.colorPrimary))
        val regionSelectImage = activity.findViewById<ImageView>(R.id.regionSelectImage)
        regionSelectImage.setBackgroundResource(R.mipmap.icon_drop_selected)
        AnimHelper.startTopInAnim(contentView, 350)
        // The value returned matches the animation length in milliseconds passed to the animator
        // just above.
        return 350
    }

    override fun outAnim(contentView: View): Long {
        val regionSelectImage = activity.findViewById<ImageView>(R.id.regionSelectImage)
        regionSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        val regionSelectText = activity.findViewById<TextView>(R.id.regionSelectText)
        regionSelectText.setTextColor(activity.getResources().getColor(R.color.car_filter_unselected_color))
        AnimHelper.startTopOutAnim(contentView, 350)
        return 350
    }
}
