/*
 * Binds a StockCarTitle row. onCreateViewHolder inflates the item layout into a
 * StockCarTitleViewHolder, and onBindViewHolder copies the title, the formatted price, a fixed
 * unit, the optional hint and the introduction into its views, then attaches the loan layout's
 * click handler. The handler reads the shared Constant.TOKEN when the click happens, not when the
 * row is bound, so a token set after binding takes effect without rebinding.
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

class StockCarTitleItemViewBinder : ItemViewBinder<StockCarTitle, StockCarTitleViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StockCarTitleViewHolder {
        val view = inflater.inflate(R.layout.item_stock_car_title, parent, false)
        return StockCarTitleViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: StockCarTitleViewHolder, item: StockCarTitle) {
        holder.title.text = item.title
        holder.price.text = item.price.subZeroAndDot()
        holder.priceUnit.text = "万"
        // Only a non-blank item.priceHint is wrapped in the prefix and suffix and written to
        // holder.priceHint.
        if (item.priceHint.isNotBlank())
            holder.priceHint.text = "首付" + item.priceHint + "成"
        holder.introduction.text = item.introduction
        holder.loanLayout.setOnClickListener {
            // A blank token ends the click here: the user gets a toast and is sent to
            // LoginActivity, not to the calculator.
            if (Constant.TOKEN.isBlank()) {
                holder.itemView.context.toast("请先登录")
                holder.itemView.context.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            // Sends isCar = true as an intent extra to LoanCalculatorActivity.
            holder.itemView.context.startActivity<LoanCalculatorActivity>("isCar" to true)
        }
    }
}
