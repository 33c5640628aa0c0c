/*
 * Lets the user buy one of three fixed points packages and pay with WeChat or Alipay. onCreate
 * labels the three radio buttons from packages by index. The pay button sends the chosen package
 * to the matching recharge endpoint, and a reply with code 1000 hands its data to wechatPay or
 * aliPay. The payment result arrives later as an EventState over EventBus and closes the screen,
 * so the activity stays registered from onCreate to onDestroy.
 */
package com.valtabex.android.drqian.ui.homepage.integral

import android.os.Bundle
import android.widget.RadioButton
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.aliPay
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.wechatPay
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_integral_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * 积分充值: the user picks a points package and pays it by WeChat or Alipay.
 */
class IntegralRechargeActivity : BaseActionBarActivity() {

    /** Points and their price in yuan, ten points a yuan. */
    private val packages = listOf(100 to 10.0, 500 to 50.0, 1000 to 100.0)

    /**
     * Holds the recharge requests and the disposable aliPay returns, so onDestroy can drop them
     * together.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var iwxapi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_recharge)
        setActionBarTitle("积分充值")
        // The check comes first because registering the same subscriber twice makes EventBus
        // throw.
        if (!isEventRegistered(this))
            EventBus.getDefault().register(this)
        // The app is registered with WeChat before any pay request can use iwxapi.
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)
        val packageRadios = listOf<RadioButton>(package1, package2, package3)
        // Radio i shows package i, for example "500积分  ￥50". toInt drops the price's decimals.
        packages.forEachIndexed { i, (integral, money) ->
            packageRadios[i].text = "${integral}积分  ￥${money.toInt()}"
        }

        pay.setOnClickListener {
            // This is -1 when no package is checked, which the next line turns into a prompt.
            val index = packageRadios.indexOfFirst { it.isChecked }
            if (index < 0) {
                toast("请选择充值金额")
                return@setOnClickListener
            }
            val (integral, money) = packages[index]
            // Whenever the WeChat radio is not checked, the request goes to Alipay.
            if (wechatRadio.isChecked) {
                compositeDisposable.add(Api.api().rechargeIntegralWithWechatPay(integral, money)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.code == 1000) wechatPay(iwxapi, it.data) else toast(it.message)
                        }, {
                            toast("支付失败")
                        }))
            } else {
                compositeDisposable.add(Api.api().rechargeIntegralWithAliPay(integral, money)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Only code 1000 starts Alipay. Any other code shows the server's
                            // message, and the screen stays open.
                            if (it.code == 1000) compositeDisposable.add(aliPay(it.data)) else toast(it.message)
                        }, {
                            toast("支付失败")
                        }))
            }
        }
    }

    /** A pay result, paid or not, closes this screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        // Any other state is ignored. A pay error closes the screen without a message.
        when (state) {
            EventState.WECHAT_PAY_SUCCESS, EventState.ALI_PAY_SUCCESS -> {
                toast("支付成功")
                finish()
            }
            EventState.WECHAT_PAY_ERROR, EventState.ALI_PAY_ERROR -> finish()
        }
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        if (isEventRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
