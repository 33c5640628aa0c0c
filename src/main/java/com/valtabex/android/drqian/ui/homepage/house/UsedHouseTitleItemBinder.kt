/*
 * Binds the used-house title row in a MultiType list: it inflates the row layout, fills in the
 * title, the price in 万, the down-payment text, the house type and the area, and wires the loan
 * button. A tap on the loan button checks Constant.TOKEN: a blank token shows a toast and opens
 * login, and otherwise the loan calculator opens.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.ui.homepage.car.LoanCalculatorActivity
import com.valtabex.android.drqian.ui.login.LoginActivity
import com.valtabex.android.drqian.utils.Utils
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UsedHouseTitleItemBinder : ItemViewBinder<UsedHouseTitle, UsedHouseTitleViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): UsedHouseTitleViewHolder {
        val view = inflater.inflate(R.layout.item_used_house_title, parent, false)
        return UsedHouseTitleViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: UsedHouseTitleViewHolder, item: UsedHouseTitle) {
        holder.title.text = item.title
        holder.price.text = Utils.subZeroAndDot(item.price.toString()) + "万"
        // A blank description leaves the description view's text unset by this method.
        if (item.description.isNotBlank()) {
            holder.description.text = "首付" + item.description + "成"
        }
        holder.houseType.text = item.houseType
        holder.houseAcreage.text = item.houseAcreage

        holder.loanLayout.setOnClickListener {
            if (Constant.TOKEN.isBlank()) {
                holder.itemView.context.toast("请先登录")
                holder.itemView.context.startActivity<LoginActivity>()
                // Returning here keeps an unauthenticated tap from also opening the calculator.
                return@setOnClickListener
            }
            holder.itemView.context.startActivity<LoanCalculatorActivity>()
        }
    }
}
