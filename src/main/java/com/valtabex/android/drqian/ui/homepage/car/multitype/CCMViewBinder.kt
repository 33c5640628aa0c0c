/*
 * Binds a CreditorCarMortgage item to a row that shows its mortgage type and mortgage unit name,
 * using the views held by CCMViewHolder.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.view.LayoutInflater
import android.view.ViewGroup

import com.valtabex.android.drqian.R

import me.drakeet.multitype.ItemViewBinder

/**
 * 抵押状况
 */
class CCMViewBinder: ItemViewBinder<CreditorCarMortgage, CCMViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CCMViewHolder {
        val rootView = inflater.inflate(R.layout.item_creditor_car_mortgage, parent, false)
        return CCMViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: CCMViewHolder, item: CreditorCarMortgage) {
        // A null field becomes empty text, so a reused row never keeps the previous item's value.
        holder.mortgageType.text = item.mortgageType ?: ""
        holder.mortgageUnitName.text = item.mortgageUnitName ?: ""
    }
}
