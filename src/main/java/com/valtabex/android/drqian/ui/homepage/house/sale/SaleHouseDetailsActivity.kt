/*
 * Shows one second-hand house listing, fetched by the id passed in the intent. A visitor can pay
 * points to call the seller, call the franchisee for free, start a transaction or share to WeChat;
 * the owner can edit, unlist, relist or delete the listing. onResume calls getHouseDetails, which
 * rebuilds the multi-type list, the banner and the contact header, and sets isCanPay from the pay
 * status; the transaction dialogs then read isCanPay and the fetched house. Every request is added
 * to compositeDisposable, delivers its result on the main thread and is cleared in onDestroy.
 * Owner actions that succeed post HOUSE_DATA_REFRESH on EventBus and finish, and payment events
 * arriving over EventBus dismiss the transaction dialog and reload.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.valtabex.android.drqian.BannerGlideImageLoader
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.callPhone
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadHeadImage
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.shareWxMessage
import com.valtabex.android.drqian.ui.homepage.car.DepositPayActivity
import com.valtabex.android.drqian.ui.homepage.car.IntentionalGoldActivity
import com.valtabex.android.drqian.ui.homepage.house.SimpleDescription
import com.valtabex.android.drqian.ui.homepage.house.SimpleDescription2ItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.SimpleDescriptionItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.SimpleMap
import com.valtabex.android.drqian.ui.homepage.house.SimpleMapItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseBPItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseBasicParam
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseDetailsEntity
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseTitle
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseTitleItemBinder
import com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity
import com.valtabex.android.drqian.ui.login.LoginActivity
import com.valtabex.android.drqian.ui.release.house.sale.ReleaseSaleHouseActivity
import com.valtabex.android.drqian.utils.Arith
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.android.drqian.weight.PicassoImageEngine
import com.valtabex.qianboshi.core.enums.ProductPayStatus
import com.valtabex.qianboshi.core.enums.ProductType
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sale_house_details.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * 二手房详情
 */
class SaleHouseDetailsActivity : RxBaseActivity() {
    /**
     * Latest details from getHouseDetails; null until the first response arrives, so every click
     * handler reads it with safe calls and sees whatever the last fetch stored.
     */
    private var house: UsedHouseDetailsEntity? = null

    /**
     * Listing id from the HOUSE_ID extra, 0 when the extra is absent; most API calls receive it
     * through toInt(), while DepositPayActivity and IntentionalGoldActivity receive the Long.
     */
    private var id = 0L

    /**
     * Created and registered in onCreate before any share button can be clicked; lateinit, so
     * touching it earlier throws.
     */
    private lateinit var iwxapi: IWXAPI

    /**
     * The open transaction dialog, kept so that onResume and payment events can dismiss it;
     * showTransactionDialog replaces it each time it builds a new one.
     */
    private var transactionAnyLayer: AnyLayer? = null
    /**
     * Collects every network subscription so onDestroy can dispose them all in one call.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Backed by items, which getHouseDetails fills in a fixed order: title, basic parameters,
     * overview, region, map.
     */
    private val adapter = MultiTypeAdapter()
    private val items = Items()

    /**
     * 是否可以支付
     */
    private var isCanPay = true

    companion object {
        /**
         * Intent extra key that onCreate reads for the listing id.
         */
        const val HOUSE_ID = "houseId"
    }

    /**
     * Only wires up views and listeners; the details are loaded in onResume, which runs after
     * onCreate, so house is read only inside click handlers here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_house_details)

        // Missing extra gives 0, and that id is then sent to every request.
        id = intent.getLongExtra(HOUSE_ID, 0)

        SystemBarHelper.immersiveStatusBar(this)
        // Pads the toolbar so it sits below the status bar made transparent on the previous line.
        SystemBarHelper.setHeightAndPadding(this, toolbar)

        iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)

        assistActivity(bottom)
        back.setOnClickListener { onBackPressed() }
        // The guard matters because EventBus throws when the same subscriber is registered twice.
        if (!this.isEventRegistered()) {
            EventBus.getDefault().register(this)
        }
        setWxSwipeBack()

        transaction.setOnClickListener {// 交易
            // A blank token counts as logged out and sends the user to login instead of opening
            // the dialog.
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            showTransactionDialog()
        }

        callPhone.setOnClickListener {// 拨打电话
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            // Offers two choices: pay_call spends points to reach the seller's mobile, and
            // free_call dials the franchisee phone at no cost.
            AnyLayer.with(this)
                .contentView(R.layout.dialog_pay_call_phone_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    @SuppressLint("SetTextI18n")
                    override fun inAnim(contentView: View): Long {
                        val hintText = contentView.findViewById<TextView>(R.id.hint_text)
                        // With 50 or more points the hint shows the paid-call text; with 30 points
                        // it shows the free-call text built from the number 30.
                        val integral = Constant.USER?.integral ?: 0
                        hintText.text = if (integral >= 50) {
                            Constant.PAY_CALL_PHONE_HINT_TEXT
                        } else Constant.FREE_CALL_PHONE_HINT_TEXT(integral)
                        AnimHelper.startZoomInAnim(contentView, 350)
                        return 350L
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350)
                        return 350L
                    }
                })
                .onClick(R.id.pay_call) { layer, _ ->
                    layer.dismiss()
                    // Points are read again at click time, so a balance of 50 goes to payIntegral
                    // and 49 opens the recharge screen.
                    val integral = Constant.USER?.integral ?: 0
                    if (integral >= 50) {
                        // The seller's mobile is sent to payIntegral as a string; on code 1000 the
                        // returned user replaces Constant.USER, so later checks see the new
                        // balance.
                        compositeDisposable.add(
                            Api.api().payIntegral(house?.releaseUser?.mobile.toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // Only code 1000 is a payment; any other code shows the
                                    // server message and offers no call.
                                    if (it.code != 1000) {
                                        toast(it.message)
                                        return@subscribe
                                    }
                                    toast("支付成功")
                                    Constant.USER = it?.data
                                    showCallPhoneDialog(house?.releaseUser?.mobile.toString())
                                }, {
                                    toast("支付失败")
                                })
                        )
                    } else {
                        startActivity<IntegralRechargeActivity>()
                    }
                }
                .onClick(R.id.free_call) { layer, _ ->
                    layer.dismiss()
                    // The free path skips payment and dials franchiseePhone, not the seller.
                    showCallPhoneDialog(house?.franchiseePhone.toString())
                }
                .show()
        }

        adapter.register(UsedHouseTitle::class.java, UsedHouseTitleItemBinder())
        adapter.register(UsedHouseBasicParam::class.java, UsedHouseBPItemViewBinder())

        // Two binders share SimpleDescription; the linker picks one per item by its title.
        adapter.register(SimpleDescription::class.java)
            .to(SimpleDescriptionItemViewBinder(), SimpleDescription2ItemViewBinder())
            .withClassLinker { _, data ->
                when (data.title) {
                    "房源概括" -> SimpleDescriptionItemViewBinder::class.java
                    else -> SimpleDescription2ItemViewBinder::class.java
                }
            }

        adapter.register(SimpleMap::class.java, SimpleMapItemViewBinder())

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.isFocusable = false

        // 编辑bottom决定是否显示
        if (intent.getBooleanExtra("is_edit", false)) {
            // Owner edit mode hides the visitor bar and shows the two-button owner bar.
            bottomLayout.visibility = View.GONE
            editBottomLayout.visibility = View.VISIBLE

            // The unlisting sheet is built once here and shown again on every btn2 click.
            val anyLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_under_car_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        AnimHelper.startBottomInAnim(contentView, 350)
                        return 350L
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startBottomOutAnim(contentView, 350)
                        return 350L
                    }
                })
                .onClick(R.id.cancel) { layer, _ ->
                    layer.dismiss()
                }
                .onClick(R.id.cancel_sold) { layer, _ ->
                    layer.dismiss()
                    // Both "cancel_sold" and "sold" call the same lowerShelf, so the request is
                    // identical whichever is chosen.
                    lowerShelf()
                }
                .onClick(R.id.sold) { layer, _ ->
                    layer.dismiss()
                    lowerShelf()
                }

            btn1.setOnClickListener {
                // 编辑
                startActivity<ReleaseSaleHouseActivity>("id" to id.toInt())
            }
            btn2.setOnClickListener {
                anyLayer.show()
            }

        }

        // Runs after the is_edit block, so if both flags are set, these labels and listeners
        // replace the ones set above.
        if (intent.getBooleanExtra("is_under", false)) {
            bottomLayout.visibility = View.GONE
            editBottomLayout.visibility = View.VISIBLE

            icon_edit.visibility = View.GONE
            icon_under.visibility = View.GONE
            btn2Text.text = "重新上架"
            btn1Text.text = "彻底删除"

            btn1.setOnClickListener {
                showDeleteDialog()
            }

            btn2.setOnClickListener {
                // Relisting has no confirmation dialog, unlike deletion on btn1.
                upperShelf()
            }
        }

        // The two share buttons differ only in the final argument, 0 here and 1 below; the title
        // is assembled from house at click time, so it reflects the latest fetch.
        wechatShare.setOnClickListener {
            shareWxMessage(
                this,
                iwxapi,
                id.toInt(),
                ProductType.ERSHOUFANG.value,
                "${house?.residentialName} ${house?.houseAcreage}m\u00b2 ${house?.room}${house?.parlour}${house?.toilet}",
                house?.coverImage.toString(),
                0
            )
        }
        wechatCircleShare.setOnClickListener {
            shareWxMessage(
                this,
                iwxapi,
                id.toInt(),
                ProductType.ERSHOUFANG.value,
                "${house?.residentialName} ${house?.houseAcreage}m\u00b2 ${house?.room}${house?.parlour}${house?.toilet}",
                house?.coverImage.toString(),
                1
            )
        }
    }

    /**
     * On code 1000 it posts HOUSE_DATA_REFRESH for other screens and closes; any other code shows
     * the server message, and a failed request shows a fixed toast.
     */
    private fun upperShelf() {
        compositeDisposable.add(
            Api.api().upperShelf(id.toInt(), ProductType.ERSHOUFANG.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) {
                        EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                        finish()
                    } else {
                        toast(it.message)
                    }
                }, {
                    toast("重新上架失败")
                })
        )
    }

    /**
     * Confirmation before permanent deletion; "determine" starts delete before dismissing the
     * dialog.
     */
    private fun showDeleteDialog() {
        AnyLayer.with(this)
            .contentView(R.layout.dialog_simple_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                @SuppressLint("SetTextI18n")
                override fun inAnim(contentView: View): Long {
                    contentView.findViewById<TextView>(R.id.text1).text = "是否彻底删除?"
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350L
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350L
                }
            })
            .onClick(R.id.determine) { layer, _ ->
                delete()
                layer.dismiss()
            }
            .onClick(R.id.cancel) { layer, _ ->
                layer.dismiss()
            }
            .show()
    }

    /**
     * Result handling matches upperShelf: refresh event and finish on code 1000, server message
     * otherwise.
     */
    private fun delete() {
        compositeDisposable.add(
            Api.api()
                .deleteUsedHouse(id.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) {
                        EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                        finish()
                    } else {
                        toast(it.message)
                    }
                }, {
                    toast("彻底删除失败")
                })
        )
    }

    /**
     * Unlists through lowerShelfUsedHouse with the same result handling as upperShelf and delete.
     */
    private fun lowerShelf() {
        compositeDisposable.add(
            Api.api().lowerShelfUsedHouse(id.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) {
                        EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                        finish()
                    } else {
                        toast(it.message)
                    }
                }, {
                    toast("下架失败")
                })
        )
    }

    /**
     * Delivered on the main thread, so the handler can touch views and the dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            // Success and failure from either payment channel are handled alike: the dialog closes
            // and a reload updates pay status and isCanPay from the server.
            EventState.ALI_PAY_SUCCESS,
            EventState.WECHAT_PAY_SUCCESS,
            EventState.ALI_PAY_ERROR,
            EventState.WECHAT_PAY_ERROR -> {
                transactionAnyLayer?.dismiss()
                getHouseDetails()
            }
            // Any other state is ignored.
            EventState.DETAILS_REFRESH -> finish()
            else -> {
            }
        }
    }

    /**
     * Reloads on every return to the foreground, for example after DepositPayActivity,
     * IntentionalGoldActivity or ReleaseSaleHouseActivity, and closes any transaction dialog still
     * open.
     */
    override fun onResume() {
        super.onResume()
        transactionAnyLayer?.dismiss()
        getHouseDetails()
    }

    private fun showTransactionDialog() {
        // isCanPay is false only after a load that saw YIZHIFU, and then the tap does nothing.
        if (!isCanPay) {
            return
        }
        transactionAnyLayer = AnyLayer.with(this)
            .contentView(R.layout.dialog_second_hand_car_pay)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(contentView: View): Long {
                    val priceCard = contentView.findViewById<CardView>(R.id.priceCard)
                    val expected = contentView.findViewById<RadioButton>(R.id.willingness_radio)
                    val deposit = contentView.findViewById<RadioButton>(R.id.deposit_radio)
                    // The click listener is attached inside inAnim, so it is set each time the
                    // dialog content animates in.
                    priceCard.setOnClickListener {
                        // With the intention-money radio checked, the price dialog opens only when
                        // intentionMoneyStatus is 0; any other value, including null, shows the
                        // already-paid toast.
                        if (expected.isChecked) {
                            // 意向金
                            if (house?.intentionMoneyStatus == 0) {
                                // Closed first so the price dialog does not stack on it; the
                                // deposit branch leaves it open, and onResume closes it on return.
                                transactionAnyLayer?.dismiss()
                                // 显示意向交易价格弹框
                                showExpectedTransactionPriceDialog()
                            } else {
                                toast("您已支付意向金啦，不可重复下单")
                            }
                        } else if (deposit.isChecked) {
                            // 定金
                            startActivity<DepositPayActivity>(
                                "car_id" to id,
                                "product_type" to ProductType.ERSHOUFANG.value
                            )
                        } else {
                            // Neither radio checked, so nothing is started.
                            toast("请选择交易类型")
                        }
                    }
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350L
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350L
                }
            })
            .onClick(R.id.close_layout) { layer, _ ->
                layer.dismiss()
            }
        transactionAnyLayer?.show()
    }

    /**
     * 显示意向交易价格弹框
     */
    fun showExpectedTransactionPriceDialog() {
        // Checked again because this public method can be called without going through
        // showTransactionDialog.
        if (!isCanPay) {
            return
        }
        // Declared before assignment so the submit listener inside the builder can reference the
        // layer the builder returns.
        var expectedLayer: AnyLayer? = null
        expectedLayer = AnyLayer.with(this)
            .contentView(R.layout.dialog_expected_transaction_price)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(contentView: View): Long {
                    val submit = contentView.findViewById<CardView>(R.id.priceCard)
                    val editText = contentView.findViewById<EditText>(R.id.price_edit)
                    // The unit label is fixed, so the entered number is read in that unit.
                    contentView.findViewById<TextView>(R.id.unit_text).text = "万元"
                    submit.setOnClickListener {
                        // Only blank input is rejected; any other text is passed on unchanged as
                        // the price string.
                        if (editText.text.toString().isNotBlank()) {
                            expectedLayer?.dismiss()
                            submitExpectedTransactionPrice(editText.text.toString())
                        } else {
                            toast("预期价格不能为空")
                        }
                    }
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350L
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350L
                }
            })
            .onClick(R.id.close_layout) { layer, _ ->
                layer?.dismiss()
            }
        expectedLayer?.show()
    }

    /**
     * 提交预期交易价格
     */
    fun submitExpectedTransactionPrice(price: String) {
        // On code 1000 it opens IntentionalGoldActivity with the listing id under "order_id" to
        // pay the intention money.
        compositeDisposable.add(
            Api.api()
                .expectedPrice(ProductType.ERSHOUFANG.value + 1, id.toInt(), price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A refused price shows the server message and opens no payment.
                    if (it.code == 1000) {
                        startActivity<IntentionalGoldActivity>(
                            "order_id" to id,
                            "product_type" to ProductType.ERSHOUFANG.value
                        )
                    } else {
                        toast(it.message)
                    }
                }, {
                    toast("提交失败")
                })
        )
    }

    /**
     * 拨打电话弹框
     */
    fun showCallPhoneDialog(mobile: String) {
        // Asks before dialing; on the paid path it is reached only after payIntegral returns code
        // 1000.
        AnyLayer.with(this)
            .contentView(R.layout.dialog_call_phone_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                @SuppressLint("SetTextI18n")
                override fun inAnim(contentView: View): Long {
                    // The prompt embeds the number as given, for example "是否拨打123?" for mobile
                    // "123".
                    contentView.findViewById<TextView>(R.id.text1).text = "是否拨打${mobile}?"
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350L
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350L
                }
            })
            .onClick(R.id.call) { layer, _ ->
                callPhone(this, mobile)
                layer.dismiss()
            }
            .onClick(R.id.cancel) { layer, _ ->
                layer.dismiss()
            }
            .show()
    }

    /**
     * Tapping a slide opens a full-screen browser over the same list at the tapped position;
     * slides advance every 3000 ms.
     */
    private fun initBanner(list: ArrayList<String>) {
        banner.setImageLoader(BannerGlideImageLoader())
            .setBannerStyle(2)
            .setIndicatorGravity(5)
            .setImages(list)
            .isAutoPlay(true)
            .setDelayTime(3000)
            .setOnBannerListener {
                MNImageBrowser.with(this)
                    .setCurrentPosition(it)
                    .setImageEngine(PicassoImageEngine())
                    .setImageList(list)
                    .setFullScreenMode(true)
                    .show(banner)
            }
            .start()
    }

    /**
     * Each response clears the list and redraws before rebuilding, so a null body leaves the list
     * empty, while a failure keeps the previous content.
     */
    private fun getHouseDetails() {
        compositeDisposable.add(
            Api.api().getUsedHouseDetails(id.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    items.clear()
                    adapter.notifyDataSetChanged()
                    if (data != null) {
                        val house = data.data
                        this.house = house!!

                        // Only YIZHIFU and WEIZHIFU change isCanPay; any other or null status
                        // keeps the value from the previous load.
                        when (house.payStatus?.value) {
                            ProductPayStatus.YIZHIFU.value -> {
                                // 已支付, 不可交易
                                isCanPay = false
                                transaction.setCardBackgroundColor(Color.GRAY)
                                transactionText.text = "已被预订"
                            }
                            ProductPayStatus.WEIZHIFU.value -> {
                                // 未支付, 可交易
                                isCanPay = true
                            }
                        }


                        // 顶部标题
                        val title = house.title ?: ""
                        val tagStr = when {
                            // The tag appears only when isDownPayment is true and proportion is
                            // non-blank; with isDownPayment true and a blank proportion the tag is
                            // "".
                            house.isDownPayment == true && house.proportion?.isBlank() == false -> house.proportion
                                ?: ""
                            else -> ""
                        }
                        // A missing price becomes 0.0, which also feeds the unit price below.
                        val price = house.price ?: 0.0
                        val apartmentText =
                            "${house.room}${house.parlour}${house.toilet}"
                        val area = "${house.houseAcreage ?: ""}m\u00b2"
                        items.add(
                            UsedHouseTitle(
                                title, tagStr, price, apartmentText, area
                            )
                        )

                        // 基本参数
                        var houseEpoch = ""
                        if (!house.houseEpoch.isNullOrBlank()) {
                            // Keeps the text before the first "-", so "2005-06" becomes "2005" and
                            // is shown as "2005年"; a blank epoch leaves just "年".
                            houseEpoch = house.houseEpoch?.split("-")?.get(0) ?: ""
                        }

                        // Blank or zero area gives "暂无数据"; otherwise price is divided by area, so
                        // price 300 and area "120" gives 2.5, shown with the suffix "万/m²".
                        val uPrice = if (house.houseAcreage.isNullOrBlank() || house.houseAcreage!!.toDouble() == 0.0) {
                            "暂无数据"
                        } else {
                            "${Utils.subZeroAndDot(Arith.div(price, house.houseAcreage!!.toDouble(), 2).toString())}万/m\u00b2"
                        }
                        val houseYear = "${houseEpoch}年"

                        // Every missing text field falls back to "暂无数据"; the floor line is always
                        // built from floor and totalFloor.
                        items.add(
                            UsedHouseBasicParam(
                                uPrice, house.lastTradingTime ?: "暂无数据", house.orientation
                                    ?: "暂无数据",
                                "${house.floor}楼(共${house.totalFloor}层)",
                                house.propertyRight ?: "暂无数据", house.decorationDegree
                                    ?: "暂无数据",
                                house.houseTerm ?: "暂无数据", house.housePurpose
                                    ?: "暂无数据",
                                house.tradingRight ?: "暂无数据", house.heatingMethod
                                    ?: "暂无数据"
                            )
                        )

                        // 描述等
                        val description = house.description.toString()
                        items.add(SimpleDescription("房源概括", description))

                        // 区域
                        val regionTitle = house.residentialName ?: ""
                        val region = "${house.region}${house.address ?: ""}"
                        // Its title is the residential name, so the class linker gives it the
                        // second description binder.
                        items.add(SimpleDescription(regionTitle, region))

                        // 仅位置
                        val location = house.location ?: "116.481485,39.990464"

                        // When location is null, a fixed default coordinate string is used for the
                        // map image and for the map screen the item opens.
                        val mapImage = Constant.getMapStaticUrl(
                            house.location ?: "116.481485,39.990464",
                            house.residentialName ?: ""
                        )
                        // The map item receives the name, the coordinate string, the static map
                        // URL and the description.
                        items.add(
                            SimpleMap(
                                house.residentialName ?: "", location, mapImage,
                                house.description ?: ""
                            )
                        )

                        // The adapter is redrawn once, after all five items have been added.
                        adapter.items = items
                        adapter.notifyDataSetChanged()


                        // 轮播图
                        val images = house.images
                        // The banner is rebuilt only when images is non-null; the comma-separated
                        // string becomes one slide per entry.
                        images?.let {
                            initBanner(ArrayList<String>().apply {
                                addAll(it.split(","))
                            })
                        }

                        // 联系人
                        house.releaseUser?.let {
                            // 头像
                            val headImage = it.headImage ?: ""
                            // The avatar and name are set only when releaseUser is present, so
                            // otherwise the previous values stay.
                            loadHeadImage(headImage, advisoryAvatar)
                            // 姓名
                            name.text = it.name ?: ""
                        }

                        // 类型
                        when (house.userType) {
                            // userType 1 always hides the visitor bar; other types show it only
                            // when neither is_edit nor is_under was passed, so the owner bars set
                            // in onCreate stay in place.
                            1 -> {
                                bottomLayout.visibility = View.GONE
                            }
                            else -> {
                                if (!intent.getBooleanExtra("is_edit", false) && !intent.getBooleanExtra("is_under", false)) {
                                    bottomLayout.visibility = View.VISIBLE
                                }
                            }
                        }

                    }
                }, {
                    toast("获取房屋信息失败")
                    // The failure is logged along with the throwable message after the toast.
                    loge("二手房: ${it.message}")
                })
        )
    }

    override fun onDestroy() {
        // Pending requests are disposed before unregistering, so no late response or event reaches
        // the destroyed activity.
        compositeDisposable.clear()
        if (this.isEventRegistered()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
