/*
 * Drives SaleHouseActivity's house-type drop-down as an AnyLayer animation. On each opening,
 * inAnim binds the activity's house types to a tag view and reselects the indexes kept in the
 * companion list. It then hands confirm to HouseTypeConfirmListener and wires reset. outAnim only
 * restores the header, and both directions run for 350 ms.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.zhy.view.flowlayout.TagFlowLayout
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * House-type drop-down: binds the tags, restores the saved picks, and wires confirm and reset.
 */
class HouseTypeContentAnim(private val activity: SaleHouseActivity) : AnyLayer.IAnim {
    override fun inAnim(contentView: View): Long {
        val houseTypeRecycler = contentView.findViewById<TagFlowLayout>(R.id.houseTypeRecycler)
        // A fresh adapter is set on every opening, built from the activity's current houseTypes.
        houseTypeRecycler.adapter = HouseTypeTagAdapter(activity, houseTypeRecycler, activity.houseTypes)
        // Saved picks are reapplied only when some exist.
        if (SaleHouseActivity.houseTypeSelectedIndexList.isNotEmpty()) {
            houseTypeRecycler.adapter.setSelectedList(SaleHouseActivity.houseTypeSelectedIndexList)
        }
        // The listener is given the tag view, whose current selection it can read on confirm.
        contentView.findViewById<FrameLayout>(R.id.determine).setOnClickListener(HouseTypeConfirmListener(activity, houseTypeRecycler))
        // Reset clears room and the saved picks, but does not dismiss or refresh.
        contentView.findViewById<FrameLayout>(R.id.reset).setOnClickListener {
            activity.room = ""
            SaleHouseActivity.houseTypeSelectedIndexList.clear()
            // Passing the now empty companion list unchecks every tag in view.
            houseTypeRecycler.adapter.setSelectedList(SaleHouseActivity.houseTypeSelectedIndexList)
        }
        // While open, the header shows the selected colour and icon; outAnim reverses this.
        activity.findViewById<TextView>(R.id.houseTypeSelectText).setTextColor(activity.resources.getColor(R.color.colorPrimary))
        activity.findViewById<ImageView>(R.id.houseTypeSelectImage).setBackgroundResource(R.mipmap.icon_drop_selected)
        val duration = 350L
        AnimHelper.startTopInAnim(contentView, duration)
        return duration
    }

    override fun outAnim(contentView: View): Long {
        activity.findViewById<ImageView>(R.id.houseTypeSelectImage).setBackgroundResource(R.mipmap.icon_drop_fill)
        activity.findViewById<TextView>(R.id.houseTypeSelectText).setTextColor(activity.resources.getColor(R.color.car_filter_unselected_color))
        val duration = 350L
        AnimHelper.startTopOutAnim(contentView, duration)
        return duration
    }
}
