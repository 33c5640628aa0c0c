package com.valtabex.android.drqian.ui.homepage.car

import com.valtabex.android.drqian.api.Api
import com.valtabex.qianboshi.core.enums.ProductType
import com.valtabex.qianboshi.core.vo.PayMoneyVo

/**
 * 支付定金: "car_id" (Long) is the listing's id, "product_type" (Int) its ProductType value.
 */
class DepositPayActivity : IntentionalGoldActivity() {

    override val moneyName = "定金"
    override val idKey = "car_id"

    override fun amountOf(payMoney: PayMoneyVo?, productType: Int): Double? = when (productType) {
        ProductType.ERSHOUFANG.value -> payMoney?.usedHouseEarnestMoney
        ProductType.ZUFANG.value -> payMoney?.rentingHouseEarnestMoney
        else -> payMoney?.carEarnestMoney
    }

    override fun wechatOrder(id: Long, money: Double?, productType: Int) =
        Api.api().earnestMoneyWithWechatPay(id, money, productType)

    override fun alipayOrder(id: Long, money: Double?, productType: Int) =
        Api.api().earnestMoneyWithAlipay(id, money, productType)
}
