/*
 * Pays what is left on an order, either the deposit or the remaining balance as chosen by the
 * "type" extra, with WeChat or Alipay. onCreate registers with EventBus and asks getOrderPayMoney
 * for the amount. Only a code 1000 reply sets money, and both pay buttons return early until then.
 * Each pay method picks the tail or earnest endpoint by type and hands a code 1000 reply to
 * wechatPay or aliPay. The outcome comes back later as an EventState, and success closes the
 * screen.
 */
package com.valtabex.android.drqian.ui.my.pay

import android.annotation.SuppressLint
import android.os.Bundle
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.aliPay
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.android.drqian.wechatPay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * Pays the deposit ("type" 1, from the intention-money list) or the rest ("type" 2, from the
 * deposit list) of the product "orderId" of ProductType "productType". The amount comes from
 * api/order/payMoney; the order is placed with WeChat or Alipay, whose result comes back as an
 * EventBus state.
 */
class PayActivity : BaseActionBarActivity() {

    /**
     * These are the values of the "type" extra, which is sent to getOrderPayMoney as is.
     */
    companion object {
        const val TYPE_DEPOSIT = 1
        const val TYPE_REST = 2
    }

    private val compositeDisposable = CompositeDisposable()
    private lateinit var iwxapi: IWXAPI

    /**
     * Missing extras give -1 for the ids and TYPE_DEPOSIT for type. Each is read once, on first
     * use.
     */
    private val id by lazy { intent.getIntExtra("orderId", -1) }
    private val productType by lazy { intent.getIntExtra("productType", -1) }
    private val type by lazy { intent.getIntExtra("type", TYPE_DEPOSIT) }

    /**
     * What is left to pay, once api/order/payMoney has answered; taps before that do nothing.
     */
    private var money: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // Any type other than TYPE_REST is titled as a deposit.
        setActionBarTitle(if (type == TYPE_REST) "支付尾款" else "支付定金")
        setWxSwipeBack()
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        EventBus.getDefault().register(this)
        payWechat.setOnClickListener { payWithWechat() }
        payAli.setOnClickListener { payWithAli() }
        getPayMoney()
    }

    @SuppressLint("SetTextI18n")
    private fun getPayMoney() {
        compositeDisposable.add(
            Api.api().getOrderPayMoney(id, productType, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) {
                        // If needPay is null, money stays null, the label reads 0, and the pay
                        // buttons still do nothing.
                        money = it.data.needPay
                        needPay.text = "${(money ?: 0.0).subZeroAndDot()}元"
                    } else {
                        toast(it.message)
                    }
                }, {
                    loge("支付金额: ${it.message}")
                    toast("获取支付金额失败")
                })
        )
    }

    private fun payWithWechat() {
        // The local copy gives the code below a non-null amount, even if the field changes later.
        val money = money ?: return
        // TYPE_REST goes to the tail endpoint and any other type to the earnest one. The two take
        // their arguments in different orders, and the earnest one takes the id as a Long.
        val order = if (type == TYPE_REST) Api.api().tailMoneyWithWechatPay(id, productType, money)
        else Api.api().earnestMoneyWithWechatPay(id.toLong(), money, productType)
        compositeDisposable.add(
            order.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) wechatPay(iwxapi, it.data) else toast(it.message)
                }, {
                    loge("微信支付: ${it.message}")
                    toast("支付失败")
                })
        )
    }

    private fun payWithAli() {
        val money = money ?: return
        val order = if (type == TYPE_REST) Api.api().tailMoneyWithAliPay(id, productType, money)
        else Api.api().earnestMoneyWithAlipay(id.toLong(), money, productType)
        compositeDisposable.add(
            order.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The disposable aliPay returns is kept with the requests, so onDestroy clears
                    // it too.
                    if (it.code == 1000) compositeDisposable.add(aliPay(it.data)) else toast(it.message)
                }, {
                    loge("支付宝支付: ${it.message}")
                    toast("支付失败")
                })
        )
    }

    /**
     * WXPayEntryActivity and aliPay post the result; WeChat's failures are already told there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventState(state: EventState) {
        // Any other state, including a WeChat error, falls to else and shows nothing here. Only
        // success closes the screen.
        when (state) {
            EventState.WECHAT_PAY_SUCCESS, EventState.ALI_PAY_SUCCESS -> {
                toast("支付成功")
                finish()
            }
            EventState.ALI_PAY_ERROR -> toast("支付失败")
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests and the Alipay call are dropped so no reply reaches a finished screen.
        compositeDisposable.clear()
        EventBus.getDefault().unregister(this)
    }
}
