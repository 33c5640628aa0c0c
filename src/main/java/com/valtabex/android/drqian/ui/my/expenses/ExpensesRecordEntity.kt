/*
 * Holds one expenses record as a data class: order and payment fields sit beside listing details
 * such as loan amount, mileage and room counts.
 */
package com.valtabex.android.drqian.ui.my.expenses

/**
 * Every property except priceList defaults to null, so each construction must pass priceList.
 * Equality, hashCode and copy cover every property, and all are var, so changing one after storing
 * the record in a hashed set changes its hash.
 */
data class ExpensesRecordEntity(

    var id: Int? = null,
    var orderType: com.valtabex.android.drqian.base.Enum? = null,
    var payStatus: com.valtabex.android.drqian.base.Enum? = null,
    var orderNo: String? = null,
    var paymentPrice: Double? = null,
    var paymentTime: String? = null,
    var number: Int? = null,
    var priceList: List<ExpectedEntity>,
    var expectedPrice: String? = null,
    var title: String? = null,
    var coverImage: String? = null,
    var type: com.valtabex.android.drqian.base.Enum? = null,
    var interestRate: Double? = null,
    var loanAmount: Double? = null,
    var factoryTime: String? = null,
    var mileage: String? = null,
    var upBrandTime: String? = null,
    var attribute: String? = null,
    var houseAcreage: String? = null,
    var room: String? = null,
    var parlour: String? = null,
    var toilet: String? = null,
    var orientation: String? = null,
    var residentialName: String? = null,
    var rentingType: com.valtabex.android.drqian.base.Enum? = null,
    var metro: String? = null,
    var houseYear: String? = null

)
