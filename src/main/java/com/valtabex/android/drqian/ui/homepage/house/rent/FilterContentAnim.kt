package com.valtabex.android.drqian.ui.homepage.house.rent

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity.Companion.decorationSelectedIndexList
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity.Companion.elevatorFlowSelectedIndexList
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity.Companion.orientationSelectedIndexList
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity.Companion.rentingTypeSelectedIndexList
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * The "more" filter panel: decoration, orientation, renting type and elevator. The picks are saved
 * in the companion sets only on confirm, which also builds the query values and reloads the list.
 */
class FilterContentAnim(private val activity: RentHouseActivity) : AnyLayer.IAnim {

    override fun inAnim(contentView: View): Long {
        val decorationRecycler = contentView.findViewById<TagFlowLayout>(R.id.decorationRecycler)
        val orientationRecycler = contentView.findViewById<TagFlowLayout>(R.id.orientationRecycler)
        val rentingTypeRecycler = contentView.findViewById<TagFlowLayout>(R.id.rentingTypeRecycler)
        val elevatorRecycler = contentView.findViewById<TagFlowLayout>(R.id.elevatorRecycler)

        bind(decorationRecycler, activity.decorationList, decorationSelectedIndexList)
        bind(orientationRecycler, activity.orientationList, orientationSelectedIndexList)
        bind(rentingTypeRecycler, activity.rentingTypeList, rentingTypeSelectedIndexList)
        bind(elevatorRecycler, activity.elevatorFlowList, elevatorFlowSelectedIndexList)

        contentView.findViewById<FrameLayout>(R.id.determine).setOnClickListener {
            save(decorationRecycler, decorationSelectedIndexList)
            save(orientationRecycler, orientationSelectedIndexList)
            save(rentingTypeRecycler, rentingTypeSelectedIndexList)
            save(elevatorRecycler, elevatorFlowSelectedIndexList)
            // Each value is the picked labels, each followed by a comma, as room is built.
            activity.decorationDegree = join(activity.decorationList, decorationSelectedIndexList)
            activity.orientation = join(activity.orientationList, orientationSelectedIndexList)
            activity.rentingTypeStr = join(activity.rentingTypeList, rentingTypeSelectedIndexList)
            activity.filterSelectDialog.dismiss()
            activity.onRefresh()
        }

        // Like the house-type reset: clears the picks and the values, without dismissing or
        // refreshing.
        contentView.findViewById<FrameLayout>(R.id.reset).setOnClickListener {
            activity.decorationDegree = ""
            activity.orientation = ""
            activity.rentingTypeStr = ""
            for ((recycler, set) in listOf(
                decorationRecycler to decorationSelectedIndexList,
                orientationRecycler to orientationSelectedIndexList,
                rentingTypeRecycler to rentingTypeSelectedIndexList,
                elevatorRecycler to elevatorFlowSelectedIndexList
            )) {
                set.clear()
                recycler.adapter.setSelectedList(set)
            }
        }

        activity.findViewById<TextView>(R.id.filterSelectText).textColor = activity.resources.getColor(R.color.colorPrimary)
        activity.findViewById<ImageView>(R.id.filterSelectImage).backgroundResource = R.mipmap.icon_drop_selected
        AnimHelper.startTopInAnim(contentView, 350L)
        return 350L
    }

    override fun outAnim(contentView: View): Long {
        activity.findViewById<ImageView>(R.id.filterSelectImage).backgroundResource = R.mipmap.icon_drop_fill
        activity.findViewById<TextView>(R.id.filterSelectText).textColor = activity.resources.getColor(R.color.car_filter_unselected_color)
        AnimHelper.startTopOutAnim(contentView, 350L)
        return 350L
    }

    private fun bind(recycler: TagFlowLayout, list: List<String>, selected: Set<Int>) {
        recycler.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout, position: Int, name: String): View {
                val tv = activity.layoutInflater.inflate(R.layout.flow_franchisee_type, recycler, false) as TextView
                tv.text = name
                return tv
            }
        }
        if (selected.isNotEmpty()) {
            recycler.adapter.setSelectedList(selected)
        }
    }

    private fun save(recycler: TagFlowLayout, selected: MutableSet<Int>) {
        selected.clear()
        selected.addAll(recycler.getSelectedList())
    }

    private fun join(list: List<String>, selected: Set<Int>): String {
        val sb = StringBuilder()
        for (i in selected) {
            sb.append(list[i] + ",")
        }
        return sb.toString()
    }
}
