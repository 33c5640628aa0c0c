/*
 * Shows one creditor car, chosen by the "car_id" intent extra, and lets a buyer reserve it, pay
 * for it or call about it, or lets its owner edit, delist, relist or delete it. onCreate wires the
 * views and dialogs, then getCreditorCarDetails loads the car, stores it in car, builds the list
 * items and banner, and sets isCanPay from the pay status. Click handlers and dialogs read car and
 * isCanPay. Every network call is added to compositeDisposable and delivers its result on the main
 * thread. Payment results come back through EventBus, which closes the transaction dialog and
 * reloads the car. Owner actions post CAR_DATA_REFRESH and finish the screen.
 */
package com.valtabex.android.drqian.ui.homepage.car

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.valtabex.android.drqian.BannerGlideImageLoader
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.callPhone
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadHeadImage
import com.valtabex.android.drqian.shareWxMessage
import com.valtabex.android.drqian.ui.homepage.car.multitype.CCItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CCMViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CITViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CarConfiguration
import com.valtabex.android.drqian.ui.homepage.car.multitype.CarImageText
import com.valtabex.android.drqian.ui.homepage.car.multitype.Comment
import com.valtabex.android.drqian.ui.homepage.car.multitype.CommentItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CreditorCarMortgage
import com.valtabex.android.drqian.ui.homepage.car.multitype.CreditorCarTitle
import com.valtabex.android.drqian.ui.homepage.car.multitype.CreditorCarTitleViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.STItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.SimpleTitle
import com.valtabex.android.drqian.ui.homepage.car.multitype.VCItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.VehicleCondition
import com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity
import com.valtabex.android.drqian.ui.login.LoginActivity
import com.valtabex.android.drqian.ui.login.UserResultEntity
import com.valtabex.android.drqian.ui.release.car.SaleUsedCarActivity
import com.valtabex.android.drqian.utils.StringUtils
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.valtabex.android.drqian.weight.PicassoImageEngine
import com.valtabex.qianboshi.core.enums.CarType
import com.valtabex.qianboshi.core.enums.ProductPayStatus
import com.valtabex.qianboshi.core.enums.ProductType
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class CreditorCarDetailsActivity : RxBaseActivity() {
    companion object {
        const val CAR_ID = "car_id"
    }

    /**
     * This is assigned only when getCreditorCarDetails succeeds. Click handlers that read it do
     * nothing until the details have loaded; before that, any read throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var car: CreditorCarDetailsEntity
    private lateinit var iwxapi: IWXAPI//微信分享
    /**
     * Kept as a field so that onResume and the payment events in onEventMessage can dismiss the
     * transaction dialog after showTransactionDialog has built it.
     */
    internal var transactionAnyLayer: AnyLayer? = null
    /**
     * Holds every request made by this screen. It is cleared in onDestroy, so a response that
     * arrives after the screen is gone reaches no handler.
     */
    internal val compositeDisposable = CompositeDisposable()
    private val adapter = MultiTypeAdapter()
    /**
     * After the first successful load this same list object is given to the adapter. Clearing it
     * therefore also empties what the adapter shows.
     */
    private val items = Items()
    /**
     * Set only by getCreditorCarDetails from payStatus. Both transaction dialogs check it and open
     * nothing while it is false.
     */
    private var isCanPay = true//true 可以支付

    /**
     * The order matters here. The binders are registered before any load can add items, the click
     * handlers are set before the request returns, and the "is_edit" and "is_under" blocks run
     * after getCreditorCarDetails so they can adjust the bottom bars it also touches.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creditor_car_details)
        SystemBarHelper.immersiveStatusBar(this)
        SystemBarHelper.setHeightAndPadding(this, findViewById<Toolbar>(R.id.toolbar))
        setWxSwipeBack()
        assistActivity(findViewById<FrameLayout>(R.id.bottom))
        // The WeChat API object is created and registered here, once. Both share buttons below
        // pass it to shareWxMessage.
        iwxapi = WXAPIFactory.createWXAPI(this@CreditorCarDetailsActivity, null)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)

        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }

        // The check keeps a recreated or re-entered activity from registering twice. onDestroy
        // removes the registration again.
        if (!this.isEventRegistered()) {
            EventBus.getDefault().register(this)
        }
        // Each item class that getCreditorCarDetails adds to items has its binder registered here:
        // the title, mortgage, configuration, condition, comment and image-text items. SimpleTitle
        // is registered as well.
        adapter.register(CreditorCarTitle::class.java, CreditorCarTitleViewBinder())
        adapter.register(CreditorCarMortgage::class.java, CCMViewBinder())
        adapter.register(CarConfiguration::class.java, CCItemViewBinder())
        adapter.register(VehicleCondition::class.java, VCItemViewBinder())
        adapter.register(Comment::class.java, CommentItemViewBinder())
        adapter.register(SimpleTitle::class.java, STItemViewBinder())
        adapter.register(CarImageText::class.java, CITViewBinder())

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CreditorCarDetailsActivity)
            adapter = this@CreditorCarDetailsActivity.adapter
            this.isFocusable = false
        }

        // With a blank TOKEN the user is sent to login instead. showTransactionDialog then applies
        // its own checks on isCanPay and on whether car has loaded.
        findViewById<CardView>(R.id.transactionCar).setOnClickListener {
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            showTransactionDialog()
        }
        findViewById<CardView>(R.id.reservationCar).setOnClickListener {
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            // Until the details have loaded there is no seller to call, so the tap does nothing.
            if (!::car.isInitialized) return@setOnClickListener
            AnyLayer.with(this)
                    .contentView(R.layout.dialog_pay_call_phone_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.CENTER)
                    .cancelableOnTouchOutside(true)
                    .cancelableOnClickKeyBack(true)
                    .contentAnim(object : AnyLayer.IAnim {
                        @SuppressLint("SetTextI18n")
                        override fun inAnim(contentView: View): Long {
                            val duration = 350L
                            val view: TextView = contentView.findViewById(R.id.hint_text)
                            // The threshold is an integral of 50. When USER is null the integral
                            // counts as 0. For example, an integral of 30 shows
                            // FREE_CALL_PHONE_HINT_TEXT(30), while 50 or more shows the paid hint.
                            view.text = if ((Constant.USER?.integral ?: 0) >= 50) {
                                Constant.PAY_CALL_PHONE_HINT_TEXT
                            } else Constant.FREE_CALL_PHONE_HINT_TEXT(Constant.USER?.integral
                                    ?: 0)
                            AnimHelper.startZoomInAnim(contentView, duration)
                            return duration
                        }

                        override fun outAnim(contentView: View): Long {
                            val duration = 350L
                            AnimHelper.startZoomOutAnim(contentView, duration)
                            return duration
                        }
                    })
                    .onClick(R.id.pay_call, AnyLayer.OnLayerClickListener { layer, target ->
                        layer.dismiss()
                        // The integral is read again at click time, not taken from when the hint
                        // was drawn. Below 50 the user is sent to recharge and no request is made.
                        if ((Constant.USER?.integral ?: 0) >= 50) {
                            compositeDisposable.add(
                                    Api.api().payIntegral(car.releaseUser?.mobile.toString())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Consumer<BaseResultEntity<UserResultEntity>> { entity ->
                                                // Only code 1000 is a payment; any other code
                                                // shows the server message and offers no call.
                                                if (entity.code != 1000) {
                                                    toast(entity.message)
                                                    return@Consumer
                                                }
                                                toast("支付成功")
                                                // The user returned by the server replaces
                                                // Constant.USER. The next hint and the next
                                                // threshold check therefore use the updated
                                                // integral.
                                                Constant.USER = entity?.data
                                                // The call prompt appears only after the payment
                                                // succeeds. On error the failure is said.
                                                showCallPhoneDialog(car.releaseUser?.mobile.toString())
                                            }, Consumer<Throwable> {
                                                toast("支付失败")
                                            }))
                        } else {//跳转积分充值
                            this.startActivity<IntegralRechargeActivity>()
                        }
                    })
                    .onClick(R.id.free_call, AnyLayer.OnLayerClickListener { layer, target ->
                        layer.dismiss()
                        // The free option dials franchiseePhone, not the publisher's mobile, and
                        // it makes no payment request.
                        showCallPhoneDialog(car.franchiseePhone.toString())
                    }).show()
        }

        getCreditorCarDetails()
        // The owner's view swaps the buyer bar for editBottomLayout. The bottom-sheet layer is
        // built once here and only shown when btn2 is tapped.
        if (intent.getBooleanExtra("is_edit", false)) {
            findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.editBottomLayout).visibility = View.VISIBLE
            val layer = AnyLayer.with(this)
                    .contentView(R.layout.dialog_under_car_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.BOTTOM)
                    .cancelableOnTouchOutside(true)
                    .cancelableOnClickKeyBack(true)
                    .contentAnim(object : AnyLayer.IAnim {
                        override fun inAnim(contentView: View): Long {
                            val duration = 350L
                            AnimHelper.startBottomInAnim(contentView, duration)
                            return duration
                        }

                        override fun outAnim(contentView: View): Long {
                            val duration = 350L
                            AnimHelper.startBottomOutAnim(contentView, duration)
                            return duration
                        }
                    })
                    .onClick(R.id.cancel, AnyLayer.OnLayerClickListener { layer, target ->
                        layer.dismiss()
                    })
                    .onClick(R.id.cancel_sold, AnyLayer.OnLayerClickListener { layer, target ->
                        layer.dismiss()
                        // Both the cancel_sold and sold options end in the same lowerShelf
                        // request.
                        lowerShelf()
                    })
                    .onClick(R.id.sold, AnyLayer.OnLayerClickListener { layer, target ->
                        layer.dismiss()
                        lowerShelf()
                    })
            // The editor gets the car id from this activity's intent, or -1 if the extra is
            // missing, together with the creditor car type and the edit flag.
            findViewById<CardView>(R.id.btn1).setOnClickListener {
                this.startActivity<SaleUsedCarActivity>("car_type" to CarType.ZHAIQUANCHE.value, "car_id" to intent.getIntExtra("car_id", -1), "is_edit" to true)
            }
            findViewById<CardView>(R.id.btn2).setOnClickListener {
                layer.show()
            }
        }
        // This block runs after the "is_edit" block. If both extras are true, the listeners set
        // here replace the btn1 and btn2 listeners set above, because setOnClickListener keeps
        // only the last one.
        if (intent.getBooleanExtra("is_under", false)) {//已被转为下架
            findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.editBottomLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.icon_edit).visibility = View.GONE
            findViewById<ImageView>(R.id.icon_under).visibility = View.GONE
            findViewById<TextView>(R.id.btn2Text).text = "重新上架"
            findViewById<TextView>(R.id.btn1Text).text = "彻底删除"
            findViewById<CardView>(R.id.btn1).setOnClickListener {
                showDeleteDialog()
            }
            findViewById<CardView>(R.id.btn2).setOnClickListener {
                upperShelf()
            }
        }
        findViewById<ImageView>(R.id.wechatShare).setOnClickListener {
            // This differs from the circle share only in the final argument, 0 here and 1 there.
            // Both do nothing until the details have loaded.
            if (!::car.isInitialized) return@setOnClickListener
            // The share uses the car id from the intent and the title and cover image of the
            // loaded car, all passed through toString().
            this@CreditorCarDetailsActivity.shareWxMessage(iwxapi, this@CreditorCarDetailsActivity.intent.getIntExtra("car_id", -1), CarType.ZHAIQUANCHE.value, car.title.toString(), car.coverImage.toString(), 0)
        }
        findViewById<ImageView>(R.id.wechatCircleShare).setOnClickListener {
            if (!::car.isInitialized) return@setOnClickListener
            this@CreditorCarDetailsActivity.shareWxMessage(iwxapi, intent.getIntExtra("car_id", -1), CarType.ZHAIQUANCHE.value, car.title.toString(), car.coverImage.toString(), 1)
        }
    }

    //重新上架
    private fun upperShelf() {
        // Relists the car id from the intent under the creditor car type. Only code 1000 posts
        // CAR_DATA_REFRESH and closes the screen; any other code shows the server message and
        // leaves the screen open.
        compositeDisposable.add(Api.api().upperShelf(intent.getIntExtra("car_id", -1), CarType.ZHAIQUANCHE.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { entity ->
                    if (entity.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        this@CreditorCarDetailsActivity.finish()
                    } else {
                        toast(entity.message)
                    }
                }, Consumer {
                    toast("重新上架失败")
                }))
    }

    //彻底删除
    private fun showDeleteDialog() {
        // This is a confirmation step in front of delete(). Only the determine button sends the
        // request; cancel, tapping outside or pressing back just close the dialog.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    @SuppressLint("SetTextI18n")
                    override fun inAnim(contentView: View): Long {
                        val duration = 350L
                        val view: TextView = contentView.findViewById(R.id.text1)
                        view.text = "是否彻底删除?"
                        AnimHelper.startZoomInAnim(contentView, duration)
                        return duration
                    }

                    override fun outAnim(contentView: View): Long {
                        val duration = 350L
                        AnimHelper.startZoomOutAnim(contentView, duration)
                        return duration
                    }
                })
                .onClick(R.id.determine, AnyLayer.OnLayerClickListener { layer, target ->
                    delete()
                    layer.dismiss()
                })
                .onClick(R.id.cancel, AnyLayer.OnLayerClickListener { layer, target ->
                    layer.dismiss()
                })
                .show()
    }

    /**
     * The same pattern as upperShelf. On code 1000 it posts CAR_DATA_REFRESH so listening screens
     * reload, then finishes. A transport error shows a fixed failure toast instead of a server
     * message.
     */
    private fun delete() {
        compositeDisposable.add(Api.api().deleteDebtCar(intent.getIntExtra("car_id", -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { entity ->
                    if (entity.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        this@CreditorCarDetailsActivity.finish()
                    } else {
                        toast(entity.message)
                    }
                }, Consumer {
                    toast("彻底删除失败")
                }))
    }

    //下架
    private fun lowerShelf() {
        // Reached from either sold option in the owner's bottom sheet. Success posts the refresh
        // event and closes the screen, the same as delete.
        compositeDisposable.add(Api.api().lowerShelfDebtCar(intent.getIntExtra("car_id", -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { entity ->
                    if (entity.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        this@CreditorCarDetailsActivity.finish()
                    } else {
                        toast(entity.message)
                    }
                }, Consumer {
                    toast("下架失败")
                }))
    }

    /**
     * Runs on the main thread, so it may touch views and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            // Success and error are handled the same way. Reloading brings in the current
            // payStatus, which updates isCanPay and the reservation button.
            EventState.ALI_PAY_SUCCESS, EventState.WECHAT_PAY_SUCCESS, EventState.ALI_PAY_ERROR, EventState.WECHAT_PAY_ERROR -> {
                transactionAnyLayer?.dismiss()
                getCreditorCarDetails()
            }
            EventState.DETAILS_REFRESH -> {
                // A DETAILS_REFRESH event closes this screen and does not reload it. Any other
                // EventState is ignored.
                this@CreditorCarDetailsActivity.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This closes the transaction dialog whenever the screen comes back into view, for example
        // after returning from DepositPayActivity. The deposit path never dismisses the dialog
        // itself.
        transactionAnyLayer?.dismiss()
    }

    /**
     * Shared by the paid and the free call paths. The number is shown in the prompt text, and
     * callPhone gets it only when the call button is tapped.
     */
    internal fun showCallPhoneDialog(mobile: String) {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_call_phone_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    @SuppressLint("SetTextI18n")
                    override fun inAnim(contentView: View): Long {
                        val duration = 350L
                        val view: TextView = contentView.findViewById(R.id.text1)
                        view.text = "是否拨打$mobile?"
                        AnimHelper.startZoomInAnim(contentView, duration)
                        return duration
                    }

                    override fun outAnim(contentView: View): Long {
                        val duration = 350L
                        AnimHelper.startZoomOutAnim(contentView, duration)
                        return duration
                    }
                })
                .onClick(R.id.call, AnyLayer.OnLayerClickListener { layer, target ->
                    this@CreditorCarDetailsActivity.callPhone(mobile)
                    layer.dismiss()
                })
                .onClick(R.id.cancel, AnyLayer.OnLayerClickListener { layer, target ->
                    layer.dismiss()
                })
                .show()
    }

    //显示交易弹窗
    private fun showTransactionDialog() {
        // Nothing opens while the car is booked or before its details have loaded.
        if (!isCanPay || !::car.isInitialized) return
        // The pay button's listener is attached inside inAnim because that is where this code gets
        // the content view. The layer is stored in the field so other methods can close it.
        transactionAnyLayer = AnyLayer.with(this).contentView(R.layout.dialog_second_hand_car_pay)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        val duration = 350L
                        val payBtn: CardView = contentView.findViewById(R.id.confirm_pay)
                        val willingnessRadio: RadioButton = contentView.findViewById(R.id.willingness_radio)
                        val depositRadio: RadioButton = contentView.findViewById(R.id.deposit_radio)
                        payBtn.setOnClickListener {
                            if (willingnessRadio.isChecked) {
                                // Only an intentionMoneyStatus of exactly 0 moves on to the price
                                // dialog. Null or any other value shows the already-paid toast.
                                if (car.intentionMoneyStatus == null || car.intentionMoneyStatus != 0) {
                                    toast("您已支付意向金啦，不可重复下单")
                                } else {
                                    // The transaction dialog closes before the price dialog opens,
                                    // so the two are never shown together.
                                    transactionAnyLayer?.dismiss()
                                    showExpectedTransactionPriceDialog()
                                }
                            } else if (depositRadio.isChecked) {
                                // On the deposit path the car id becomes -1 when it is null. The
                                // transaction dialog stays open until onResume dismisses it.
                                this@CreditorCarDetailsActivity.startActivity<DepositPayActivity>(Pair("car_id", car.id
                                        ?: -1L), Pair("product_type", ProductType.ZHAIQUANCHE.value))
                            } else {
                                toast("请选择交易类型")
                            }
                        }
                        AnimHelper.startZoomInAnim(contentView, duration)
                        return duration
                    }

                    override fun outAnim(contentView: View): Long {
                        val duration = 350L
                        AnimHelper.startZoomOutAnim(contentView, duration)
                        return duration
                    }
                })
                .onClick(R.id.close_layout, AnyLayer.OnLayerClickListener { layer, target ->
                    transactionAnyLayer?.dismiss()
                })
        transactionAnyLayer?.show()
    }

    //显示预期交易价格弹窗
    internal fun showExpectedTransactionPriceDialog() {
        // The same isCanPay check as in showTransactionDialog, because this method is internal and
        // can also be called directly.
        if (!isCanPay) return
        // This local variable shadows the field of the same name. The price dialog is therefore
        // not the layer that onResume or onEventMessage dismiss.
        var transactionAnyLayer: AnyLayer? = null
        transactionAnyLayer = AnyLayer.with(this).contentView(R.layout.dialog_expected_transaction_price)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        val duration = 350L
                        val payBtn: CardView = contentView.findViewById(R.id.confirm_pay)
                        val priceEdit: EditText = contentView.findViewById(R.id.price_edit)
                        val unit: TextView = contentView.findViewById(R.id.unit_text)
                        unit.text = "万元"
                        payBtn.setOnClickListener {
                            // Only blank input is rejected. Any other text, including text that is
                            // not a number, is sent to the server exactly as typed.
                            if (priceEdit.text.toString().isBlank()) {
                                toast("预期价格不能为空")
                            } else {
                                transactionAnyLayer?.dismiss()
                                submitExpectedTransactionPrice(priceEdit.text.toString())
                            }
                        }
                        AnimHelper.startZoomInAnim(contentView, duration)
                        return duration
                    }

                    override fun outAnim(contentView: View): Long {
                        val duration = 350L
                        AnimHelper.startZoomOutAnim(contentView, duration)
                        return duration
                    }
                })
                .onClick(R.id.close_layout, AnyLayer.OnLayerClickListener { layer, target ->
                    layer?.dismiss()
                })
        transactionAnyLayer.show()
    }

    //提交预期金额
    internal fun submitExpectedTransactionPrice(price: String) {
        // The product type is sent as ZHAIQUANCHE.value plus one. The car id comes from the
        // intent, and the price is the raw text from the dialog.
        compositeDisposable.add(Api.api().expectedPrice(ProductType.ZHAIQUANCHE.value + 1, intent.getIntExtra("car_id", -1), price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { entity ->
                    // A refused price shows the server message and opens no payment.
                    if (entity.code == 1000) {
                        // On acceptance IntentionalGoldActivity opens with the loaded car's id, or
                        // -1 when that id is null, under the "order_id" key.
                        this@CreditorCarDetailsActivity.startActivity<IntentionalGoldActivity>(Pair("order_id", car.id ?: -1L), Pair("product_type", ProductType.ZHAIQUANCHE.value))
                    } else {
                        toast(entity.message)
                    }
                }, Consumer {
                    toast("提交失败")
                }))
    }

    private fun getCreditorCarDetails() {
        // Called from onCreate and again after every payment result. A missing extra means the
        // request is made with id -1.
        compositeDisposable.add(Api.api().getCreditorCarDetails(intent.getIntExtra("car_id", -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { entity ->
                    items.clear()
                    adapter.notifyDataSetChanged()
                    if (entity != null) {
                        car = entity.data
                        // The paid status turns off payment and greys the button. The unpaid
                        // status only sets the flag back and leaves the colour and text as they
                        // are. Any other or null status keeps the previous isCanPay.
                        if (car.payStatus?.value == ProductPayStatus.YIZHIFU.value) {
                            isCanPay = false
                            findViewById<CardView>(R.id.transactionCar).setCardBackgroundColor(Color.GRAY)
                            findViewById<TextView>(R.id.transactionCarText).text = "已被预订"

                        } else if (car.payStatus?.value == ProductPayStatus.WEIZHIFU.value) {
                            isCanPay = true
                        }
                        //车况
                        val conditionTags = mutableListOf<String>()
                        conditionTags.addAll(car.carStatus?.split(",")!!)
                        // remove drops only the first empty entry. For example, "a,,b" splits to
                        // ["a","","b"] and ends as ["a","b"], but "a,,b," keeps one "" at the end.
                        conditionTags.remove("")

                        val configureTags = car.carConfigure?.split(",")
                        val configurationList = mutableListOf<CarConfigurationEntity>()
                        // The result follows the order of Constant.carConfigurationList, not the
                        // order of the tags, and a tag repeated in carConfigure adds its entry
                        // twice. With a null carConfigure the list stays empty.
                        for (carConfiguration in Constant.carConfigurationList) {//配置文件
                            if (configureTags != null) {
                                for (configureTag in configureTags)
                                    if (carConfiguration.configurationName == configureTag) {
                                        configurationList.add(carConfiguration)
                                    }
                            }
                        }
                        // The sections appear in the order they are added: title, mortgage,
                        // configuration and condition always; then the comment only with a
                        // publisher, and the image text only with imageText.
                        items.add(CreditorCarTitle(car.title, car.attribute, car.price, car.attribute))
                        items.add(CreditorCarMortgage(car.mortgageType, car.mortgageUnit))
                        items.add(CarConfiguration(configurationList))
                        items.add(VehicleCondition(conditionTags))
                        if (car.releaseUser != null) {
                            // The same publisher data also fills the avatar and name in the bottom
                            // bar. An empty string is passed when headImage is null.
                            items.add(Comment(car.releaseUser?.headImage, car.releaseUser?.name, car.description))
                            (car.releaseUser?.headImage ?: "").loadHeadImage(
                                    findViewById<CircleImageView>(R.id.advisoryAvatar))
                            findViewById<TextView>(R.id.name).text = car.releaseUser?.name ?: ""
                        }
                        if (car.imageText != null) {
                            val s = car.imageText!!
                            // The image text is kept whole and is also cut into pieces at img tags
                            // by StringUtils. Both go to CITViewBinder.
                            val list = StringUtils.cutStringByImgTag(s)
                            items.add(CarImageText(s, list))
                        }
                        // This assignment and notify are what show the new items. The notify at
                        // the start of the callback only showed the cleared list.
                        adapter.items = items
                        adapter.notifyDataSetChanged()
                        // The banner is built only when images is non-null. Its entries are the
                        // comma-separated parts in order.
                        val images = car.images?.split(",")
                        if (images != null) {
                            val imageList = ArrayList<String>()
                            imageList.addAll(images)
                            initBanner(imageList)
                        }
                        // Publisher type 1 always hides the buyer bar. Otherwise the bar is shown
                        // again unless this is the owner's edit or delisted view, which uses
                        // editBottomLayout.
                        if (car.userType == 1) {//发布者类型为1时隐藏底部
                            findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
                        } else {
                            if (!intent.getBooleanExtra("is_edit", false) && !intent.getBooleanExtra("is_under", false)) findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE
                        }
                    }
                }, Consumer {
                    toast("获取汽车详情失败")
                }))
    }

    /**
     * The banner plays by itself, changing every 3000 ms. Tapping a slide opens a full-screen
     * browser at that slide's position over the same image list.
     */
    private fun initBanner(list: ArrayList<String>) {
        findViewById<Banner>(R.id.banner).setImageLoader(BannerGlideImageLoader())
                .setBannerStyle(2)
                .setIndicatorGravity(5)
                .setImages(list)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setOnBannerListener { position ->
                    MNImageBrowser.with(this)
                            .setCurrentPosition(position)//当前位置
                            .setImageEngine(PicassoImageEngine())//加载引擎
                            .setImageList(list)//数据
                            .setFullScreenMode(true)
                            .show(findViewById<Banner>(R.id.banner))
                }.start()
    }

    override fun onDestroy() {
        // clear disposes every pending request but keeps the container usable. Unregistering is
        // guarded the same way registering is in onCreate.
        compositeDisposable.clear()
        if (this.isEventRegistered()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
