package com.valtabex.android.drqian.ui.my.release

import android.support.v4.app.Fragment
import android.view.View
import android.widget.RadioGroup
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.aliPay
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.wechatPay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.support.v4.toast

/**
 * Days and price (元) of each choice of dialog_set_up_layout, as its labels show them.
 */
private val TOP_OFFERS = mapOf(R.id.top_day_1 to (1 to 10.0), R.id.top_day_7 to (7 to 50.0), R.id.top_day_30 to (30 to 150.0))

/**
 * The confirm of the pin-to-top dialog (clicked: its confirm button): orders the chosen days for
 * the listing id of ProductType productType with the chosen pay, then hands the order to WeChat or
 * Alipay, whose result comes back as an EventState.
 */
fun Fragment.setTop(clicked: View, id: Int, productType: Int, compositeDisposable: CompositeDisposable) {
    val dialog = clicked.rootView
    val (day, money) = TOP_OFFERS[dialog.findViewById<RadioGroup>(R.id.top_days).checkedRadioButtonId] ?: return
    if (dialog.findViewById<RadioGroup>(R.id.top_pay).checkedRadioButtonId == R.id.top_pay_wechat) {
        compositeDisposable.add(Api.api().setTopWithWechatPay(id, productType, money, day)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 1000) wechatPay(WXAPIFactory.createWXAPI(activity, Constant.WECHAT_APP_ID), it.data) else toast(it.message)
            }, {
                loge("置顶 微信: ${it.message}")
                toast("置顶失败")
            }))
    } else {
        compositeDisposable.add(Api.api().setTopWithAlipay(id, productType, money, day)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 1000) compositeDisposable.add(activity!!.aliPay(it.data)) else toast(it.message)
            }, {
                loge("置顶 支付宝: ${it.message}")
                toast("置顶失败")
            }))
    }
}
