/*
 * Drives the price filter layer of RentHouseActivity. Opening the layer fills a tag list of preset
 * prices and two fields for a custom minimum and maximum, restores earlier choices, and wires up
 * confirm and reset. Picking a tag empties the fields, and typing a non-blank value unselects the
 * tags, so only one kind of choice is active. Confirm parses the fields into minPrice and
 * maxPrice, checks their order, builds priceStr from the picked tags, closes the layer and
 * reloads.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity.Companion.priceSelectedIndexList
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.toast
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class PriceAnim(private val activity: RentHouseActivity) : AnyLayer.IAnim {

    /**
     * Each opening builds a new adapter and attaches new watchers to this content view's fields.
     * Choices carry over between openings only through the activity fields and the shared
     * priceSelectedIndexList.
     */
    override fun inAnim(contentView: View): Long {
        val minPriceEdit = contentView.findViewById<EditText>(R.id.minPriceEdit)
        val maxPriceEdit = contentView.findViewById<EditText>(R.id.maxPriceEdit)

        val priceRecycler = contentView.findViewById<TagFlowLayout>(R.id.priceRecycler)
        priceRecycler.adapter = object : TagAdapter<String>(activity.priceStrList) {
            override fun getView(parent: FlowLayout, position: Int, name: String): View {
                val mInflater = activity.layoutInflater
                val tv = mInflater.inflate(
                    R.layout.flow_franchisee_type, priceRecycler, false
                ) as TextView
                tv.text = name
                return tv
            }

            // Emptying the fields here fires the watchers below with blank text, which their blank
            // check ignores, so the tag just picked stays selected.
            override fun onSelected(position: Int, view: View?) {
                activity.priceMinPrice = ""
                activity.priceMaxPrice = ""
                activity.priceStr = ""

                minPriceEdit.setText("")
                maxPriceEdit.setText("")
            }
        }

        // The saved text is restored before the watchers are attached, so restoring it does not
        // wipe the tag selection that is re-applied further down.
        minPriceEdit.setText(activity.priceMinPrice)
        maxPriceEdit.setText(activity.priceMaxPrice)

        minPriceEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The text is saved on every change, even when blank, so deleting every digit leaves
            // an empty string that confirm treats as no bound.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                activity.priceMinPrice = minPriceEdit.text.toString()

                if(!s.isNullOrBlank()){
                    priceSelectedIndexList.clear()
                    priceRecycler.adapter.setSelectedList(priceSelectedIndexList)
                }
            }

        })

        maxPriceEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                activity.priceMaxPrice = maxPriceEdit.text.toString()

                if(!s.isNullOrBlank()){
                    priceSelectedIndexList.clear()
                    priceRecycler.adapter.setSelectedList(priceSelectedIndexList)
                }
            }
        })


        // This re-applies the shared list, which only confirm, reset and non-blank typing change,
        // so tags tapped without confirming are not restored.
        if(priceSelectedIndexList.isNotEmpty()){
            priceRecycler.adapter.setSelectedList(priceSelectedIndexList)
        }

        contentView.findViewById<FrameLayout>(R.id.priceDetermine).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty field (cleared by a picked tag) drops its bound.
                if (activity.priceMinPrice.isNotEmpty()) {
                    activity.minPrice=activity.priceMinPrice.toDouble()
                } else activity.minPrice=null
                if (activity.priceMaxPrice.isNotEmpty()) {
                    activity.maxPrice=activity.priceMaxPrice.toDouble()
                } else activity.maxPrice=null

                // The order is checked only when both bounds are set. On failure a toast is shown
                // and the layer stays open with no reload, although minPrice and maxPrice already
                // hold the new values.
                if (activity.minPrice != null && activity.maxPrice != null) {
                    //价格最小值大于最大值
                    if (activity.minPrice!! > activity.maxPrice!!) {
                        activity.toast("最低价格不能大于最高价格")
                        return
                    }
                }
                // The shared list is replaced by the flow layout's current selection, and each
                // picked preset is then turned into text.
                priceSelectedIndexList.clear()
                priceSelectedIndexList.addAll(priceRecycler.getSelectedList())

                activity.priceStr = ""
                if (priceSelectedIndexList.isNotEmpty()) {
                    val sb = StringBuilder()
                    for (i in priceSelectedIndexList) {
                        // A preset with maxPrice 0 adds its minPrice alone, so 5000 gives "5000".
                        // Bounds of 1000 and 2000 give "1000-2000,", and minPrice 0 with maxPrice
                        // 1000 gives "1000,".
                        if (activity.priceList.get(i).maxPrice==0L) {
                            sb.append(activity.priceList.get(i).minPrice.toString())
                        } else if (activity.priceList.get(i).minPrice!=0L) {
                            sb.append("${activity.priceList.get(i).minPrice}-")
                            sb.append("${activity.priceList.get(i).maxPrice},")
                        }else{
                            sb.append("${activity.priceList.get(i).maxPrice},")
                        }
                    }
                    activity.priceStr = sb.toString()

                }
                activity.priceDialog.dismiss()
                activity.onRefresh()
            }
        })

        contentView.findViewById<FrameLayout>(R.id.priceReset).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                activity.priceMinPrice = ""
                activity.priceMaxPrice = ""
                activity.priceStr = ""

                minPriceEdit.setText("")
                maxPriceEdit.setText("")

                // Reset does not dismiss or refresh.
                activity.minPrice=null
                activity.maxPrice=null
                priceSelectedIndexList.clear()
                priceRecycler.adapter.setSelectedList(priceSelectedIndexList)
            }
        })

        // While the layer is open, the price header uses the primary colour and the selected
        // arrow; outAnim restores the unselected colour and the filled arrow.
        val priceSelectText = activity.findViewById<TextView>(R.id.priceSelectText)
        priceSelectText.setTextColor(activity.getResources().getColor(R.color.colorPrimary))
        val priceSelectImage = activity.findViewById<ImageView>(R.id.priceSelectImage)
        priceSelectImage.setBackgroundResource(R.mipmap.icon_drop_selected)
        AnimHelper.startTopInAnim(contentView, 350)
        return 350
    }
    override fun outAnim(contentView: View): Long {
        val priceSelectImage = activity.findViewById<ImageView>(R.id.priceSelectImage)
        priceSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        val priceSelectText = activity.findViewById<TextView>(R.id.priceSelectText)
        priceSelectText.setTextColor(activity.getResources().getColor(R.color.car_filter_unselected_color))
        AnimHelper.startTopOutAnim(contentView, 350)
        return 350
    }
}
