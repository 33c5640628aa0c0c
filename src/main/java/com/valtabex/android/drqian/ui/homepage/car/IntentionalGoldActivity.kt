package com.valtabex.android.drqian.ui.homepage.car

import android.os.Bundle
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.aliPay
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.android.drqian.wechatPay
import com.valtabex.qianboshi.core.enums.ProductType
import com.valtabex.qianboshi.core.vo.PayMoneyVo
import com.valtabex.qianboshi.core.vo.WXConfigVo
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_money.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * 支付意向金: "order_id" (Long) is the listing's id, "product_type" (Int) its ProductType value.
 * DepositPayActivity pays the deposit the same way.
 */
open class IntentionalGoldActivity : BaseActionBarActivity() {

    protected open val moneyName = "意向金"
    protected open val idKey = "order_id"

    protected open fun amountOf(payMoney: PayMoneyVo?, productType: Int): Double? = when (productType) {
        ProductType.ERSHOUFANG.value -> payMoney?.usedHouseMoney
        ProductType.ZUFANG.value -> payMoney?.rentingHouseMoney
        else -> payMoney?.carMoney
    }

    protected open fun wechatOrder(id: Long, money: Double?, productType: Int): Observable<BaseResultEntity<WXConfigVo>> =
        Api.api().intentionMoneyWithWechatPay(id, money, productType)

    protected open fun alipayOrder(id: Long, money: Double?, productType: Int): Observable<BaseResultEntity<String>> =
        Api.api().intentionMoneyWithAlipay(id, money, productType)

    private val compositeDisposable = CompositeDisposable()
    private lateinit var iwxapi: IWXAPI
    private var money: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_money)
        setActionBarTitle("支付$moneyName")
        moneyTitle.text = moneyName
        if (!isEventRegistered(this))
            EventBus.getDefault().register(this)
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)
        val id = intent.getLongExtra(idKey, -1)
        val productType = intent.getIntExtra("product_type", 0)

        // The amounts are loaded at start into Constant.PAY_MONEY; if that has not happened yet
        // they are asked for here.
        if (Constant.PAY_MONEY != null) {
            showMoney(Constant.PAY_MONEY, productType)
        } else {
            compositeDisposable.add(Api.api().getPayMoney()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Constant.PAY_MONEY = it.data
                        showMoney(it.data, productType)
                    }, {
                        toast("获取支付金额失败")
                    }))
        }

        pay.setOnClickListener {
            if (wechatRadio.isChecked) {
                compositeDisposable.add(wechatOrder(id, money, productType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.code == 1000) wechatPay(iwxapi, it.data) else toast(it.message)
                        }, {
                            toast("支付失败")
                        }))
            } else {
                compositeDisposable.add(alipayOrder(id, money, productType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.code == 1000) compositeDisposable.add(aliPay(it.data)) else toast(it.message)
                        }, {
                            toast("支付失败")
                        }))
            }
        }
    }

    private fun showMoney(payMoney: PayMoneyVo?, productType: Int) {
        money = amountOf(payMoney, productType)
        moneyText.text = money?.let { subZeroAndDot(it) + "元" } ?: ""
    }

    /** A pay result, paid or not, closes this screen; the details screen reloads on the same event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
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
