/*
 * Drives the house-type filter layer's show and hide animations. On showing, it binds the
 * activity's house types to the tag layout, restores saved selections, wires the confirm and reset
 * buttons and highlights the filter header. On hiding, it reverts the header. Both directions
 * slide from the top over 350 ms.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valtabex.android.drqian.R
import com.zhy.view.flowlayout.TagFlowLayout

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class HouseTypeLayerAnim(internal val activity: RentHouseActivity) : AnyLayer.IAnim {
    override fun inAnim(contentView: View): Long {
        val houseTypeRecycler = contentView.findViewById<TagFlowLayout>(R.id.houseTypeRecycler)
        houseTypeRecycler.adapter = HouseTypeTagAdapter(this, houseTypeRecycler, activity.houseTypes)
        // Selected indexes are kept on RentHouseActivity rather than here, so a choice survives
        // closing and reopening the layer; an empty list leaves nothing preselected.
        if (RentHouseActivity.houseTypeSelectedIndexList.isNotEmpty()) {
            houseTypeRecycler.adapter.setSelectedList(RentHouseActivity.houseTypeSelectedIndexList)
        }

        contentView.findViewById<FrameLayout>(R.id.determine).setOnClickListener(HouseTypeConfirmClickListener(this, houseTypeRecycler))

        contentView.findViewById<FrameLayout>(R.id.reset).setOnClickListener(HouseTypeResetClickListener(this, houseTypeRecycler))
        // While open, the header shows the primary colour and the selected arrow; outAnim restores
        // the unselected colour and the filled arrow.
        activity.findViewById<TextView>(R.id.houseTypeSelectText).textColor = activity.resources.getColor(R.color.colorPrimary)
        activity.findViewById<ImageView>(R.id.houseTypeSelectImage).backgroundResource = R.mipmap.icon_drop_selected

        AnimHelper.startTopInAnim(contentView, 350L)
        // The returned duration equals the length passed to AnimHelper.
        return 350L
    }

    override fun outAnim(contentView: View): Long {
        activity.findViewById<ImageView>(R.id.houseTypeSelectImage).backgroundResource = R.mipmap.icon_drop_fill
        activity.findViewById<TextView>(R.id.houseTypeSelectText).textColor = activity.resources.getColor(R.color.car_filter_unselected_color)
        AnimHelper.startTopOutAnim(contentView, 350L)
        return 350L
    }
}
