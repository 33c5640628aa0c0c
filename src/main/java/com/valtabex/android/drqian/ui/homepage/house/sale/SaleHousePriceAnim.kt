/*
 * Builds and animates the price filter layer of SaleHouseActivity. When shown, it fills two text
 * fields from the activity's stored min and max text, fills a tag layout from priceStrList and
 * restores the shared priceSelectedIndexList. Tags and typed bounds exclude each other: picking a
 * tag clears the fields, and typing a non-blank value clears the tags. Confirm turns the texts
 * into minPrice and maxPrice, checks their order, saves the tag choice and priceStr, then
 * dismisses priceDialog and calls onRefresh; reset clears the inputs without closing.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valtabex.android.drqian.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.jetbrains.anko.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class SaleHousePriceAnim(private val activity: SaleHouseActivity) : AnyLayer.IAnim {
    override fun inAnim(contentView: View): Long {
        val priceRecycler = contentView.findViewById<TagFlowLayout>(R.id.priceRecycler)
        // The fields are filled before their watchers are added, so this first setText does not
        // clear the restored tag selection.
        val minPriceEdit = contentView.findViewById<EditText>(R.id.minPriceEdit).apply {
            setText(activity.priceMinPrice)
        }
        val maxPriceEdit = contentView.findViewById<EditText>(R.id.maxPriceEdit).apply {
            setText(activity.priceMaxPrice)
        }
        minPriceEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit stores the text. Only non-blank input empties the shared tag list and the
            // layout's checks, so clearing the field from onSelected does not undo the tag just
            // picked.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                activity.priceMinPrice = minPriceEdit.text.toString()
                if (s?.isNotBlank() == true) {
                    SaleHouseActivity.priceSelectedIndexList.clear()
                    priceRecycler.adapter.setSelectedList(SaleHouseActivity.priceSelectedIndexList)
                }
            }
        })
        maxPriceEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Follows the same rule as the minimum field, for the maximum text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                activity.priceMaxPrice = maxPriceEdit.text.toString()
                if (s?.isNotBlank() == true) {
                    SaleHouseActivity.priceSelectedIndexList.clear()
                    priceRecycler.adapter.setSelectedList(SaleHouseActivity.priceSelectedIndexList)
                }
            }

        })
        // Tag text comes from priceStrList while confirm reads priceList at the same index, so the
        // two lists must stay aligned.
        priceRecycler.setAdapter(object : TagAdapter<String>(activity.priceStrList) {
            override fun getView(parent: FlowLayout, position: Int, name: String): View {
                val view = activity.layoutInflater.inflate(R.layout.flow_franchisee_type, priceRecycler, false) as TextView
                view.text = name
                return view
            }

            // Picking a tag drops any typed range and priceStr.
            override fun onSelected(position: Int, view: View?) {
                activity.priceMinPrice = ""
                activity.priceMaxPrice = ""
                activity.priceStr = ""
                minPriceEdit.setText("")
                maxPriceEdit.setText("")
            }
        })
        // Re-checks the tags confirmed earlier; the shared list lives on the activity class, so
        // the choice persists between openings of the layer.
        if (SaleHouseActivity.priceSelectedIndexList.isNotEmpty()) {
            priceRecycler.adapter.setSelectedList(SaleHouseActivity.priceSelectedIndexList)
        }

        contentView.findViewById<FrameLayout>(R.id.priceDetermine)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // entered prices are in units of 10,000
                        if (activity.priceMinPrice.isNotEmpty()) {
                            // An empty field is no bound. A typed value is scaled by 10000, e.g.
                            // "1.5" becomes 15000.0.
                            activity.minPrice = activity.priceMinPrice.toDouble() * 10000
                        } else {
                            activity.minPrice = null
                        }

                        if (activity.priceMaxPrice.isNotEmpty()) {
                            activity.maxPrice = activity.priceMaxPrice.toDouble() * 10000
                        }else{
                            activity.maxPrice = null
                        }

                        // Both bounds must be set before they are compared. For example, 3 and 2
                        // give 30000.0 > 20000.0, so a toast is shown and the layer stays open
                        // without saving tags or refreshing, though minPrice and maxPrice keep the
                        // values just computed.
                        if (activity.minPrice != null && activity.maxPrice != null && activity.minPrice!! > activity.maxPrice!!) {
                            activity.toast("\u6700\u4f4e\u4ef7\u683c\u4e0d\u80fd\u5927\u4e8e\u6700\u9ad8\u4ef7\u683c")
                            return
                        }

                        // Tag checks reach the shared list only here, so tags checked and then
                        // left unconfirmed do not change it.
                        val selectedIndexList = priceRecycler.selectedList
                        SaleHouseActivity.priceSelectedIndexList.clear()
                        SaleHouseActivity.priceSelectedIndexList.addAll(selectedIndexList)
                        activity.priceStr = ""

                        // Builds priceStr from the priceList entries at the chosen indices. A max
                        // of 0 adds the min alone, a min of 0 adds only "max,", and otherwise min
                        // 100 with max 200 adds "100-200,".
                        if (SaleHouseActivity.priceSelectedIndexList.isNotEmpty()){
                            val sb = StringBuilder()
                            for (index in SaleHouseActivity.priceSelectedIndexList) {
                                val price = activity.priceList[index]
                                if (price.maxPrice == 0L){
                                    sb.append(price.minPrice.toString())
                                    continue
                                }
                                if (price.minPrice != 0L){
                                    sb.append("${price.minPrice.toString()}-")
                                }
                                sb.append(price.maxPrice.toString() + ",")
                            }

                            activity.priceStr = sb.toString()
                        }else{
                            // With no tag chosen, a blank minimum field sets minPrice to 0.0. A
                            // blank maximum sets maxPrice to 0.0 only when the minimum is filled.
                            if (activity.priceMinPrice.isBlank()){
                                activity.minPrice = 0.0
                            }else if (activity.priceMaxPrice.isBlank()){
                                activity.maxPrice = 0.0
                            }
                        }
                        activity.priceDialog.dismiss()

                        activity.onRefresh()

                    }
                })
        contentView.findViewById<FrameLayout>(R.id.priceReset)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Reset clears the texts, the fields and the shared tag list at once, but
                        // leaves minPrice, maxPrice and the open layer as they are until confirm.
                        activity.priceMinPrice = ""
                        activity.priceMaxPrice = ""
                        activity.priceStr = ""
                        minPriceEdit.setText("")
                        maxPriceEdit.setText("")
                        SaleHouseActivity.priceSelectedIndexList.clear()
                        priceRecycler.adapter.setSelectedList(SaleHouseActivity.priceSelectedIndexList)
                    }
                })
        // Highlights the price header while the layer is open; outAnim restores the unselected
        // color and the fill icon.
        activity.findViewById<TextView>(R.id.priceSelectText).setTextColor(activity.resources.getColor(R.color.colorPrimary))
        activity.findViewById<ImageView>(R.id.priceSelectImage).setBackgroundResource(R.mipmap.icon_drop_selected)
        // The layer slides in from the top over 350 ms, and the same value is returned as the
        // animation length.
        val duration = 350L
        AnimHelper.startTopInAnim(contentView, duration)
        return duration
    }

    override fun outAnim(contentView: View): Long {
        activity.findViewById<ImageView>(R.id.priceSelectImage).setBackgroundResource(R.mipmap.icon_drop_fill)
        activity.findViewById<TextView>(R.id.priceSelectText).setTextColor(activity.resources.getColor(R.color.car_filter_unselected_color))
        val duration = 350L
        AnimHelper.startTopOutAnim(contentView, duration)
        return duration
    }
}
