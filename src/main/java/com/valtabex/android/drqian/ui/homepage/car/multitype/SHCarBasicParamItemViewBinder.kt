/*
 * Renders a second-hand car's basic parameters as one row of a MultiType list. onCreateViewHolder
 * inflates the row layout and wraps it in SHCarBasicParamViewHolder. onBindViewHolder then wires
 * the expand and collapse buttons and fills each TextView from an SHCarBasicParam, showing "暂无数据"
 * for null values and, for the two addresses, also for blank ones. The open or closed state lives
 * only in view visibility, not in the item.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.formatWAN
import me.drakeet.multitype.ItemViewBinder

class SHCarBasicParamItemViewBinder :
    ItemViewBinder<SHCarBasicParam, SHCarBasicParamViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SHCarBasicParamViewHolder {
        // Passes false for attachToRoot because RecyclerView adds the row to its parent itself.
        val view = inflater.inflate(R.layout.item_sh_basic_param, parent, false)
        return SHCarBasicParamViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SHCarBasicParamViewHolder,
        item: SHCarBasicParam
    ) {
        // The two listeners work as a pair: collapsing hides collapseLayout and the collapse
        // button and shows expand, while expanding does the reverse, so each click swaps which
        // button is visible.
        holder.collapse.setOnClickListener {
            if (holder.collapseLayout.visibility == View.VISIBLE){
                holder.collapseLayout.visibility = View.GONE
                holder.collapse.visibility = View.GONE
                holder.expand.visibility = View.VISIBLE
            }
        }
        holder.expand.setOnClickListener {
            if (holder.collapseLayout.visibility == View.GONE){
                holder.collapseLayout.visibility = View.VISIBLE
                holder.expand.visibility = View.GONE
                holder.collapse.visibility = View.VISIBLE
            }
        }

        // Show only the last space-separated part of an address
        val lookCarAddress =
            if (item.lookCarAddress != null && !item.lookCarAddress!!.isBlank() && item.lookCarAddress!!.contains(
                    " "
                )
            )
                // Keeps only the text after the last space, so "A B C" shows as "C"; a value with
                // no space is shown whole, and null or blank text falls through to "暂无数据".
                item.lookCarAddress!!.split(" ").last()
            else if (item.lookCarAddress != null && !item.lookCarAddress!!.isBlank() && !item.lookCarAddress!!.contains(
                    " "
                )
            )
                item.lookCarAddress.toString()
            else
                "暂无数据"
        val licensePlateAddress =
            if (item.licensePlateAddress != null && !item.licensePlateAddress!!.isBlank() && item.licensePlateAddress!!.contains(
                    " "
                )
            )
                item.licensePlateAddress!!.split(" ").last()
            else if (item.licensePlateAddress != null && !item.licensePlateAddress!!.isBlank() && !item.licensePlateAddress!!.contains(
                    " "
                )
            )
                item.licensePlateAddress.toString()
            else
                "暂无数据"

        // Mileage is parsed to a Double, passed through formatWAN and suffixed with 万公里; a null
        // mileage shows "暂无数据".
        holder.mileage.text = item.mileage?.let { formatWAN(it.toDouble()) + "万公里" } ?: "暂无数据"
        holder.licensePlateAddress.text = licensePlateAddress
        holder.moveInStandard.text = item.moveInStandard ?: "暂无数据"
        holder.licensePlateDate.text = item.licensePlateDate ?: "暂无数据"
        holder.lookCarAddress.text = lookCarAddress
        holder.emissions.text = item.emissions ?: "暂无数据"
        holder.annualInspectionDate.text = item.annualInspectionDate ?: "暂无数据"
        holder.commercialInsurance.text = item.commercialInsurance ?: "暂无数据"
        holder.registrationsCount.text = item.registrationsCount ?: "暂无数据"
        holder.strengthenInsuranceDate.text = item.strengthenInsuranceDate ?: "暂无数据"
    }

}
