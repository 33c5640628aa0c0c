/*
 * Builds and animates SaleHouseActivity's drop-down "more" filter panel as an AnyLayer animation.
 * inAnim does all the setup each time the panel opens. It binds four tag groups to the activity's
 * option lists, restores earlier picks from the activity's companion index lists, and wires
 * confirm and reset. Confirm copies the tag selections back into those shared lists, turns them
 * into the activity's query strings, closes the dialog and reloads. outAnim only restores the
 * header's unselected look, and both animations run 350 ms and return that length to AnyLayer.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * The "more" filter panel: area, decoration, orientation and purpose. The picks are saved in the
 * companion sets only on confirm, which also builds the query values and reloads the list.
 */
class FilterContentAnim(private val activity: SaleHouseActivity) : AnyLayer.IAnim {
    override fun inAnim(contentView: View): Long {
        // Each triple ties a tag view to the labels it shows and to the companion index list that
        // outlives the panel. The order here fixes which entry of values each filter gets in the
        // confirm handler.
        val panels = listOf(
            Triple(contentView.findViewById<TagFlowLayout>(R.id.houseAcreageRecycler), activity.houseAcreageList, SaleHouseActivity.houseAcreageSelectedIndexList),
            Triple(contentView.findViewById<TagFlowLayout>(R.id.decorationRecycler), activity.decorationList, SaleHouseActivity.decorationSelectedIndexList),
            Triple(contentView.findViewById<TagFlowLayout>(R.id.orientationRecycler), activity.orientationList, SaleHouseActivity.orientationSelectedIndexList),
            Triple(contentView.findViewById<TagFlowLayout>(R.id.housePurposeRecycler), Constant.housePurposeList, SaleHouseActivity.housePurposeSelectedIndexList)
        )
        for ((recycler, list, selected) in panels) {
            // The adapter is rebuilt on every opening. Each tag is a TextView inflated from
            // flow_franchisee_type with its label as text.
            recycler.setAdapter(object : TagAdapter<String>(list) {
                override fun getView(parent: FlowLayout, position: Int, name: String): View {
                    val view = activity.layoutInflater.inflate(R.layout.flow_franchisee_type, recycler, false) as TextView
                    view.text = name
                    return view
                }
            })
            // Earlier picks are reapplied only when there are some; an empty list leaves every tag
            // unchecked.
            if (selected.isNotEmpty()) {
                recycler.adapter.setSelectedList(selected)
            }
        }

        contentView.findViewById<FrameLayout>(R.id.determine).setOnClickListener {
            // Each value is the picked labels, each followed by a comma, as room is built.
            val values = panels.map { (recycler, list, selected) ->
                selected.clear()
                // selectedList holds positions into list, so picks 0 and 2 of [A, B, C] give
                // "A,C,". No picks give the empty string, the same value reset sets.
                selected.addAll(recycler.selectedList)
                selected.joinToString("") { list[it] + "," }
            }
            // values follows the order of panels: area, decoration, orientation, purpose.
            activity.houseAcreageStr = values[0]
            activity.decorationDegree = values[1]
            activity.orientation = values[2]
            activity.housePurpose = values[3]
            // The dialog closes and the list reloads with the values just set.
            activity.filterSelectDialog.dismiss()
            activity.onRefresh()
        }
        // Reset clears the picks and the values, but does not dismiss or refresh.
        contentView.findViewById<FrameLayout>(R.id.reset).setOnClickListener {
            activity.houseAcreageStr = ""
            activity.decorationDegree = ""
            activity.orientation = ""
            activity.housePurpose = ""
            for ((recycler, _, selected) in panels) {
                selected.clear()
                recycler.adapter.setSelectedList(selected)
            }
        }

        // While the panel is open, its header label and arrow use the selected colour and icon;
        // outAnim puts them back.
        activity.findViewById<TextView>(R.id.filterSelectText).setTextColor(activity.resources.getColor(R.color.colorPrimary))
        activity.findViewById<ImageView>(R.id.filterSelectImage).setBackgroundResource(R.mipmap.icon_drop_selected)
        val duration = 350L
        AnimHelper.startTopInAnim(contentView, duration)
        return duration
    }

    override fun outAnim(contentView: View): Long {
        activity.findViewById<ImageView>(R.id.filterSelectImage).setBackgroundResource(R.mipmap.icon_drop_fill)
        activity.findViewById<TextView>(R.id.filterSelectText).setTextColor(activity.resources.getColor(R.color.car_filter_unselected_color))
        val duration = 350L
        AnimHelper.startTopOutAnim(contentView, duration)
        return duration
    }
}
