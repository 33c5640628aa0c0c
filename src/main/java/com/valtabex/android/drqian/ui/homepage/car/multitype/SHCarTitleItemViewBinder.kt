/*
 * Binds an SHCarTitle to an SHTitleViewHolder inflated from item_car_title for a MultiType list.
 * Each bind copies the non-null fields into the holder's views and sets a fixed price unit. It
 * also wires the loan area's click to open either the login screen or the loan calculator,
 * depending on the stored token.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.android.drqian.ui.homepage.car.LoanCalculatorActivity
import com.valtabex.android.drqian.ui.login.LoginActivity

import me.drakeet.multitype.ItemViewBinder

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SHCarTitleItemViewBinder : ItemViewBinder<SHCarTitle, SHTitleViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SHTitleViewHolder {
        val view = inflater.inflate(R.layout.item_car_title, parent, false)
        return SHTitleViewHolder(view)
    }

    /**
     * A null title or price leaves that view's text as it was.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SHTitleViewHolder, item: SHCarTitle) {
        item.title?.let {
            holder.title.text = it
        }
        item.carPrice?.let {
            holder.price.text = it.subZeroAndDot()
        }
        holder.priceUnit.text = "万"

        item.priceHint?.let {
            // A hint of "3" becomes "首付3成"; a blank hint or "0" skips setting the text.
            if (!it.isBlank() && item.priceHint != "0") {
                holder.priceHint.text = "首付" + item.priceHint + "成"
            }
        }
        holder.loanLayout.setOnClickListener{
            // A blank Constant.TOKEN counts as logged out, which shows a login toast and opens
            // LoginActivity. Otherwise the click opens LoanCalculatorActivity with the extra isCar
            // set to true.
            if (Constant.TOKEN.isBlank()) {
                holder.itemView.context.toast("请先登录")
                holder.itemView.context.startActivity<LoginActivity>()
            } else {
                holder.itemView.context.startActivity<LoanCalculatorActivity>("isCar" to true)
            }
        }


    }
}
