/*
 * Loads one stock car by the id in the CAR_ID extra and shows it as a list of rows, a photo banner
 * and a seller header. Depending on the intent flags, it also offers payment, seller calls, WeChat
 * sharing, or edit, delist, relist and delete actions. getCarDetails is the only writer of car and
 * the main writer of isCanPay, and every click handler reads these two fields. Each request joins
 * compositeDisposable, runs on the io scheduler and delivers to the main thread. Payment results
 * arrive as EventBus events, which dismiss the open transaction dialog and reload the details.
 * Successful status changes post CAR_DATA_REFRESH and close the screen.
 */
package com.valtabex.android.drqian.ui.homepage.car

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
import com.valtabex.android.drqian.shareWxMessage
import com.valtabex.android.drqian.ui.homepage.car.multitype.CCItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CITViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CarConfiguration
import com.valtabex.android.drqian.ui.homepage.car.multitype.CarImageText
import com.valtabex.android.drqian.ui.homepage.car.multitype.Comment
import com.valtabex.android.drqian.ui.homepage.car.multitype.CommentItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.SCBPItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.STItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.SimpleTitle
import com.valtabex.android.drqian.ui.homepage.car.multitype.StockCarBasicParam
import com.valtabex.android.drqian.ui.homepage.car.multitype.StockCarTitle
import com.valtabex.android.drqian.ui.homepage.car.multitype.StockCarTitleItemViewBinder
import com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity
import com.valtabex.android.drqian.ui.login.LoginActivity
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

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_stock_car_details.*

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
 * 库存车详情
 */
class StockCarDetailsActivity : RxBaseActivity() {

    companion object {
        /**
         * Intent key for the car id. Every request reads it with a default of -1, so a missing
         * extra sends -1 to the server.
         */
        const val CAR_ID = "car_id"
    }

    /**
     * Created and registered in onCreate, and used only by the two share buttons, so it must not
     * be touched before onCreate runs.
     */
    private lateinit var iwxapi: IWXAPI
    /**
     * Holds the latest transaction dialog so the payment events and onResume can dismiss it. Each
     * call to showTransactionDialog replaces it with a new layer.
     */
    var transactionAnyLayer: AnyLayer? = null
    /**
     * Every network subscription on this screen, whether details, payment, shelf change, delete or
     * price, is added here.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Shows the rows in items. Each row class is bound to a view binder in onCreate.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * Cleared and refilled on every successful details load, so rows never pile up across reloads.
     */
    private val items = Items()
    /**
     * Read by the transaction, reservation, share and price-submission paths.
     */
    lateinit var car: StockCarDetailsEntity
    
    //是否可交易
    private var isCanPay = true

    /**
     * onCreate wires the screen in a fixed order. The layout is set before any synthetic view is
     * touched, and the binders are registered before the adapter gets rows. The details request
     * starts before the is_edit and is_under flags are applied. When both flags are true, the
     * is_under block runs last and its btn1 and btn2 listeners replace the edit ones.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, since every synthetic view reference below resolves against this
        // layout.
        setContentView(R.layout.activity_stock_car_details)
        //注册订阅者
        if (!isEventRegistered) {
            // Registration lets onEventMessage receive the payment and refresh events. onDestroy
            // undoes it under the same isEventRegistered check.
            EventBus.getDefault().register(this)
        }
        setWxSwipeBack()
        assistActivity(findViewById(R.id.bottom))
        SystemBarHelper.immersiveStatusBar(this)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        // The WeChat handle is created and registered with the app id before either share button
        // can use it.
        iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)
        back.setOnClickListener {
            onBackPressed()
        }
        // These registrations cover each row class that getCarDetails adds to items.
        adapter.register(StockCarTitle::class.java, StockCarTitleItemViewBinder())
        adapter.register(CarConfiguration::class.java, CCItemViewBinder())
        adapter.register(StockCarBasicParam::class.java, SCBPItemViewBinder())
        adapter.register(Comment::class.java, CommentItemViewBinder())
        adapter.register(SimpleTitle::class.java, STItemViewBinder())
        adapter.register(CarImageText::class.java, CITViewBinder())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.isFocusable = false
        //车交易
        transactionCar.setOnClickListener {
            // A blank token counts as logged out. The user is sent to login and the tap is not
            // remembered.
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
            } else {
                // showTransactionDialog returns at once when the car is not payable or the details
                // have not loaded.
                showTransactionDialog()
            }
        }
        //预约实车
        reservationCar.setOnClickListener {
            // Same login check as the transaction button. The isInitialized test below also keeps
            // car.releaseUser from being read before the first load.
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
            } else if (::car.isInitialized) {
                // Until the details have loaded there is no seller to call, so the tap does
                // nothing.
                AnyLayer.with(this)
                        .contentView(R.layout.dialog_pay_call_phone_layout)
                        .backgroundColorRes(R.color.dialog_bg)
                        .gravity(Gravity.CENTER)
                        .cancelableOnTouchOutside(true)
                        .cancelableOnClickKeyBack(true)
                        .contentAnim(object : AnyLayer.IAnim {
                            override fun inAnim(contentView: View): Long {
                                // The hint is chosen each time the dialog animates in. A balance
                                // of 50 or more gets the paid hint. A smaller balance, or no user
                                // (counted as 0), gets the free hint built from that balance; for
                                // example, 30 gives FREE_CALL_PHONE_HINT_TEXT(30).
                                contentView.findViewById<TextView>(R.id.hint_text).text = if ((Constant.USER?.integral ?: 0) >= 50) {
                                    Constant.PAY_CALL_PHONE_HINT_TEXT
                                } else {
                                    Constant.FREE_CALL_PHONE_HINT_TEXT(Constant.USER?.integral ?: 0)
                                }
                                // The layer is given the same 350 ms as the zoom animation.
                                AnimHelper.startZoomInAnim(contentView, 350L)
                                return 350L
                            }

                            override fun outAnim(contentView: View): Long {
                                AnimHelper.startZoomOutAnim(contentView, 350L)
                                return 350L
                            }
                        })
                        .onClick(R.id.pay_call, { layer, view ->
                            layer.dismiss()
                            // The balance is checked again when tapped. At 50 or more, points are
                            // paid first through payIntegral with the seller's mobile. Below 50,
                            // the recharge screen opens and no call is offered.
                            if ((Constant.USER?.integral ?: 0) >= 50) {
                                //先扣积分
                                compositeDisposable.add(Api.api()
                                        .payIntegral(car.releaseUser?.mobile.toString())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({ entity ->
                                            // Only code 1000 is a payment; any other code shows
                                            // the server message and offers no call.
                                            if (entity.code != 1000) {
                                                // The server message is shown as is, and the call
                                                // dialog is not opened.
                                                toast(entity.message)
                                                return@subscribe
                                            }
                                            toast("支付成功")
                                            // The cached user is replaced with the returned user,
                                            // so the next balance check in this dialog uses the
                                            // new balance.
                                            Constant.USER = entity?.data
                                            //再拨打电话
                                            showCallPhoneDialog(car.releaseUser?.mobile.toString())
                                        }, { toast("支付失败") }))
                            } else {
                                //前往积分充值
                                startActivity<IntegralRechargeActivity>()
                            }
                        })
                        .onClick(R.id.free_call, { layer, _ ->
                            layer.dismiss()
                            //免费拨打电话
                            showCallPhoneDialog(car.franchiseePhone.toString())
                        })
                        .show()
            }
        }
        // The request is started before the mode flags below are applied. Its callback reads the
        // same flags, so it does not show bottomLayout again in edit or delisted mode.
        getCarDetails()
        //是否编辑
        if (intent.getBooleanExtra("is_edit", false)) {
            // Edit mode swaps the buyer bar for the owner's edit and delist bar.
            bottomLayout.visibility = View.GONE
            editBottomLayout.visibility = View.VISIBLE
            // The delist dialog is built once here and shown again on every btn2 tap.
            var anyLayer = AnyLayer.with(this)
                    .contentView(R.layout.dialog_under_car_layout)
                    .backgroundColorRes(R.color.dialog_bg)
                    .gravity(Gravity.BOTTOM)
                    .cancelableOnTouchOutside(true)
                    .cancelableOnClickKeyBack(true)
                    .contentAnim(object : AnyLayer.IAnim {
                        override fun inAnim(contentView: View): Long {
                            AnimHelper.startBottomInAnim(contentView, 350L)
                            return 350L
                        }

                        override fun outAnim(contentView: View): Long {
                            AnimHelper.startBottomOutAnim(contentView, 350L)
                            return 350L
                        }
                    })
                    .onClick(R.id.cancel, { layer, view ->
                        layer.dismiss()
                    })
                    .onClick(R.id.cancel_sold, { layer, view ->
                        layer.dismiss()
                        // This option sends the same lowerShelf request as the sold option.
                        lowerShelf()
                    })
                    .onClick(R.id.sold, { layer, view ->
                        layer.dismiss()
                        // This is the same request as cancel_sold: the choice changes nothing in
                        // what is sent.
                        lowerShelf()
                    })
            //编辑信息
            btn1.setOnClickListener {
                // Opens the sale form in edit mode with the stock car type and this screen's car
                // id (-1 when the extra is missing).
                startActivity<SaleUsedCarActivity>("car_type" to CarType.KUCUNCHE.value, "car_id" to intent.getIntExtra(CAR_ID, -1), "is_edit" to true)
            }
            //下架车源
            btn2.setOnClickListener {
                //显示弹框
                anyLayer.show()
            }
        }
        //是否已下架车源
        if (intent.getBooleanExtra("is_under", false)) {
            // In delisted mode the same owner bar is reused with its icons hidden and relabelled.
            // btn1 becomes delete and btn2 becomes relist.
            bottomLayout.visibility = View.GONE
            editBottomLayout.visibility = View.VISIBLE
            icon_edit.visibility = View.GONE
            icon_under.visibility = View.GONE
            btn2Text.text = "重新上架"
            btn1Text.text = "彻底删除"
            //删除
            btn1.setOnClickListener {
                //显示弹框
                showDeleteDialog()
            }
            //重新上架
            btn2.setOnClickListener {
                // Relisting runs at once, with no confirmation dialog.
                upperShelf()
            }
        }

        //分享微信
        // Both shares do nothing until the details have loaded.
        wechatShare.setOnClickListener {
            if (!::car.isInitialized) return@setOnClickListener
            // The two shares differ only in the last argument: 0 here and 1 for the moments
            // button. Both use the cover image and the title.
            shareWxMessage(this, iwxapi, intent.getIntExtra(CAR_ID, -1), CarType.KUCUNCHE.value, car.title.toString(), car.coverImage.toString(), 0)
        }
        //分享微信圈
        wechatCircleShare.setOnClickListener {
            if (!::car.isInitialized) return@setOnClickListener
            shareWxMessage(this, iwxapi, intent.getIntExtra(CAR_ID, -1), CarType.KUCUNCHE.value, car.title.toString(), car.coverImage.toString(), 1)
        }
    }

    /**
     * Asks the server to relist this car. Code 1000 posts CAR_DATA_REFRESH so other screens
     * reload, then closes this one. Any other code shows the server message, and a network error
     * shows a fixed failure toast. delete and lowerShelf follow the same pattern.
     */
    private fun upperShelf() {
        compositeDisposable.add(Api.api().upperShelf(intent.getIntExtra(CAR_ID, -1), CarType.KUCUNCHE.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResultEntity ->
                    if (baseResultEntity.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        finish()
                    } else {
                        toast(baseResultEntity.message)
                    }

                }, {
                    toast("重新上架失败")
                }))
    }

    @SuppressLint("SetTextI18n")
    private fun showDeleteDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        // The question text is set when the dialog animates in, because the
                        // content view is only reached through the animation callback.
                        contentView.findViewById<TextView>(R.id.text1).text = "是否彻底删除?"
                        AnimHelper.startZoomInAnim(contentView, 350L)
                        return 350L
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350L)
                        return 350L
                    }
                })
                .onClick(R.id.determine, { layer, view ->
                    //删除
                    delete()
                    // delete runs asynchronously, so the dialog closes before the server answers.
                    layer.dismiss()
                })
                .onClick(R.id.cancel, { layer, view ->
                    layer.dismiss()
                })
                .show()
    }

    /**
     * Deletes this stock car by id. On code 1000 it posts CAR_DATA_REFRESH and finishes; otherwise
     * it shows the server message or a failure toast.
     */
    private fun delete() {
        compositeDisposable.add(Api.api().deleteStockCar(intent.getIntExtra(CAR_ID, -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResultEntity ->
                    if (baseResultEntity.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        finish()
                    } else {
                        toast(baseResultEntity.message)
                    }

                }, {
                    toast("彻底删除失败")
                }))
    }

    /**
     * Takes this car off the shelf, with the same success and failure handling as delete. It is
     * called from both options of the delist dialog.
     */
    private fun lowerShelf() {
        compositeDisposable.add(Api.api().lowerShelfStockCar(intent.getIntExtra(CAR_ID, -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResultEntity ->
                    if (baseResultEntity.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        finish()
                    } else {
                        toast(baseResultEntity.message)
                    }

                }, {
                    toast("下架失败")
                }))
    }

    /**
     * Runs on the main thread. All four payment outcomes, success or failure, through either
     * channel, are handled the same way: close the transaction dialog and reload. The reload
     * recomputes payStatus and isCanPay. Any other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            //微信支付成功
            EventState.WECHAT_PAY_SUCCESS -> {
                //支付成功后的操作
                transactionAnyLayer?.dismiss()
                // Reloading is what moves the screen to the booked state once the server reports
                // the car as paid.
                getCarDetails()
            }
            //微信支付失败
            EventState.WECHAT_PAY_ERROR -> {
                transactionAnyLayer?.dismiss()
                getCarDetails()
            }
            //支付宝支付成功
            EventState.ALI_PAY_SUCCESS -> {
                //支付成功后的操作
                transactionAnyLayer?.dismiss()
                getCarDetails()
            }
            //支付宝支付失败
            EventState.ALI_PAY_ERROR -> {
                transactionAnyLayer?.dismiss()
                getCarDetails()
            }
            //刷新详情页
            EventState.DETAILS_REFRESH -> {
                // This event closes the screen instead of reloading it.
                finish()
            }
        }
    }


    /**
     * Offers two payment types for the car. Intention money goes on to the expected-price dialog,
     * and a deposit opens DepositPayActivity with this car's id.
     */
    private fun showTransactionDialog() {
        // Once payStatus reports the car as paid, or before the details have loaded, neither
        // payment dialog opens.
        if (!isCanPay || !::car.isInitialized){
            return
        }
        // A new layer is built each time, and the field is replaced with it.
        transactionAnyLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_second_hand_car_pay)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        // The buttons are looked up and wired inside inAnim, because the content
                        // view is only reachable there.
                        val pay = contentView.findViewById<CardView>(R.id.confirm_pay)
                        val willingnessRadio = contentView.findViewById<RadioButton>(R.id.willingness_radio)
                        val depositRadio = contentView.findViewById<RadioButton>(R.id.deposit_radio)
                        pay.setOnClickListener {
                            //判断是否支付了意向金
                            if (willingnessRadio.isChecked) {
                                // Intention money can be paid only when intentionMoneyStatus is
                                // exactly 0. A null value or any other value, such as 1, shows the
                                // already-paid toast and stops.
                                if (!(car.intentionMoneyStatus != null && car.intentionMoneyStatus == 0)) {
                                    toast("您已支付意向金啦，不可重复下单")
                                    return@setOnClickListener
                                }
                                //点击支付意向金
                                transactionAnyLayer?.dismiss()
                                //支付意向金
                                showExpectedTransactionPriceDialog()
                            } else if (depositRadio.isChecked) {
                                //点击支付保证金
                                startActivity<DepositPayActivity>("car_id" to (car.id
                                        ?: -1), "product_type" to ProductType.KUCUNCHE.value)
                            } else {
                                // Reached when neither radio button is checked.
                                toast("请选择交易类型")
                            }
                        }
                        // The layer is given the same 350 ms as the zoom animation.
                        AnimHelper.startZoomInAnim(contentView, 350L)
                        return 350L
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350L)
                        return 350L
                    }
                })
                .onClick(R.id.close_layout, { layer, view ->
                    transactionAnyLayer?.dismiss()
                })
        // Shows the layer just stored, so the field and the visible dialog always match.
        transactionAnyLayer?.show()
    }

    /**
     * 预期交易价格
     */
    internal fun showExpectedTransactionPriceDialog() {
        // Checks isCanPay again, since this method can be reached apart from the transaction
        // dialog.
        if (!isCanPay){
            return
        }
        // The variable is declared first so the confirm listener inside the builder can dismiss
        // this same layer.
        var anyLayer: AnyLayer? = null
        anyLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_expected_transaction_price)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        val determine = contentView.findViewById<CardView>(R.id.confirm_pay)
                        val priceEdit = contentView.findViewById<EditText>(R.id.price_edit)
                        val unitText = contentView.findViewById<TextView>(R.id.unit_text)
                        // The price is entered in this unit and sent as typed.
                        unitText.text = "万元"
                        determine.setOnClickListener {
                            // Only blank input is rejected. The text is not parsed as a number
                            // before it is submitted.
                            if (!priceEdit.text.toString().isBlank()) {
                                anyLayer?.dismiss()
                                submitExpectedTransactionPrice(priceEdit.text.toString())
                            } else {
                                toast("预期价格不能为空")
                            }
                        }
                        AnimHelper.startZoomInAnim(contentView, 350L)
                        return 350L
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350L)
                        return 350L
                    }
                })
                .onClick(R.id.close_layout, { layer, view ->
                    layer?.dismiss()
                })
        anyLayer?.show()
    }

    /**
     * 提交预期价格
     */
    internal fun submitExpectedTransactionPrice(price: String) {
        // The type argument is ProductType.KUCUNCHE.value plus one, while the follow-up screen
        // receives the value itself.
        compositeDisposable.add(Api.api().expectedPrice(ProductType.KUCUNCHE.value + 1, intent.getIntExtra(CAR_ID, -1), price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only code 1000 accepts the price; then car.id is passed as the order id,
                    // falling back to -1 when it is null. A refusal shows the server message.
                    if (it.code == 1000) {
                        startActivity<IntentionalGoldActivity>("order_id" to (car.id
                                ?: -1), "product_type" to ProductType.KUCUNCHE.value)
                    } else {
                        toast(it.message)
                    }
                }, {
                    // Reached on a network or parsing error, not on a refusal code.
                    toast("提交失败")
                }))
    }

    /**
     * 显示拨打电话dialog
     */
    @SuppressLint("SetTextI18n")
    internal fun showCallPhoneDialog(mobile: String) {
        // Asks before dialling. Both the paid path and the free path of the reservation dialog end
        // here with the number they chose.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_call_phone_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        // The number is put into the question text when the dialog animates in.
                        contentView.findViewById<TextView>(R.id.text1).text = "是否拨打" + mobile + "?"
                        AnimHelper.startZoomInAnim(contentView, 350L)
                        return 350L
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350L)
                        return 350L
                    }
                })
                .onClick(R.id.call, { layer, view ->
                    callPhone(mobile)
                    // The dialog closes after callPhone has been called.
                    layer.dismiss()
                })
                .onClick(R.id.cancel, { layer, view ->
                    layer.dismiss()
                })
                .show()
    }

    /**
     * Any transaction dialog left open is dismissed each time the screen resumes, for example
     * after returning from DepositPayActivity.
     */
    override fun onResume() {
        super.onResume()
        // The call is null-safe, so it does nothing before showTransactionDialog has run.
        transactionAnyLayer?.dismiss()
    }


    /**
     * Sets up an auto-playing banner that changes every 3000 ms over the given image URLs. Tapping
     * a page opens the full-screen browser on the same list at the tapped index.
     */
    private fun initBanner(banners: ArrayList<String>) {
        banner.setImageLoader(BannerGlideImageLoader()).setBannerStyle(2).setIndicatorGravity(5)
                .setImages(banners).isAutoPlay(true).setDelayTime(3000).setOnBannerListener {
                    // The tapped position is passed in, so the browser opens on the page the user
                    // touched.
                    MNImageBrowser.with(this)
                            .setCurrentPosition(it)
                            .setImageEngine(PicassoImageEngine())
                            .setImageList(banners)
                            .setFullScreenMode(true)
                            .show(banner)
                }.start()
    }

    /**
     * Fetches the car, stores it in car, updates the booked state, rebuilds every list row, and
     * fills the seller header, the banner and the bottom bar. It runs on create and again after
     * every payment event.
     */
    private fun getCarDetails() {
        compositeDisposable.add(Api.api().getStockCarDetails(intent.getIntExtra(CAR_ID, -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResultEntity ->
                    items.clear()
                    // The adapter is notified right after clearing, so it never holds stale rows.
                    adapter.notifyDataSetChanged()
                    if (baseResultEntity != null) {
                        // This is the only place car is assigned. The click handlers that read car
                        // (transaction, reservation, share) do nothing until one successful load
                        // has run.
                        car = baseResultEntity.data
                        //说明已支付，没有交易资格了
                        if (car.payStatus?.value == ProductPayStatus.YIZHIFU.value) {
                            // Once the car is paid, further payment is blocked and the transaction
                            // button is greyed out and relabelled.
                            isCanPay = false
                            transactionCar.setCardBackgroundColor(Color.GRAY)
                            transactionCarText.text = "已被预订"
                        }else if (car.payStatus?.value == ProductPayStatus.WEIZHIFU.value){
                            // A null payStatus, or any value other than these two, leaves isCanPay
                            // as it was.
                            isCanPay = true
                        }
                        // Configurations are taken from the global list whose names match a
                        // comma-separated entry, in global-list order. For example, carConfigure
                        // "B,A" with a global list of [A, B, C] gives [A, B]. A null carConfigure
                        // gives an empty list.
                        val configurationList = ArrayList<CarConfigurationEntity>()
                        val configureList = car.carConfigure?.split(",")
                        for (item in Constant.carConfigurationList) {
                            configureList?.forEach {
                                if (item.configurationName == it) {
                                    configurationList.add(item)
                                }
                            }
                        }
                        // A missing title becomes "" and a missing price becomes 0.0. The
                        // proportion is shown only when isDownPayment is true and proportion is
                        // not blank; otherwise "" is passed.
                        items.add(StockCarTitle(car.title ?: "", car.price
                                ?: 0.0,
                                if (car.proportion.isNullOrBlank() || car.isDownPayment != true) "" else car.proportion.toString(),
                                "出厂时间 ${car.factoryTime} | 外观:${car.appearance} 内饰:${car.interiorTrim}"))
                        // The configuration row is added even when the filtered list is empty.
                        items.add(CarConfiguration(configurationList))
                        items.add(StockCarBasicParam(car.carParameter?.engine, car.carParameter?.fuelForm, car.carParameter?.gearbox,
                                car.carParameter?.level, car.carParameter?.lwh, car.carParameter?.manufacturer, car.carParameter?.oilWear,
                                car.carParameter?.structure))

                        // The seller row and header are filled only when a releaseUser exists.
                        // Otherwise the header keeps its layout defaults.
                        if (car.releaseUser != null) {
                            items.add(Comment(car.releaseUser?.headImage, car.releaseUser?.name, car.description))
                            //发布者头像
                            val advisoryAvatar = findViewById<CircleImageView>(R.id.advisoryAvatar)
                            (car.releaseUser?.headImage ?: "").loadHeadImage(advisoryAvatar)
                            //发布者姓名
                            val name = findViewById<TextView>(R.id.name)
                            // A null name is shown as an empty string.
                            name.text = car.releaseUser?.name ?: ""
                        }

                        car.imageText?.let {
                            // The row gets the raw image-text content plus the result of
                            // StringUtils.cutStringByImgTag on that same content.
                            items.add(CarImageText(it, StringUtils.cutStringByImgTag(it)))
                        }

                        // The same items object is set again after being filled, followed by a
                        // full refresh.
                        adapter.items = items
                        adapter.notifyDataSetChanged()
                        // images is a comma-separated list of URLs. Every piece becomes a banner
                        // page, and the banner is rebuilt on each reload.
                        if (car.images != null) {
                            val banners = ArrayList<String>()
                            banners.addAll(car.images!!.split(","))
                            initBanner(banners)
                        }
                        // userType 1 always hides the bar. Otherwise it is shown only when not in
                        // edit or delisted mode, so a reload does not undo the layout set in
                        // onCreate.
                        if (car.userType == 1) {
                            //userType为1时隐藏底部栏
                            bottomLayout.visibility = View.GONE
                        } else {
                            // This matches the flags checked in onCreate, so owner mode keeps the
                            // layout set there.
                            if (!intent.getBooleanExtra("is_edit", false) && !intent.getBooleanExtra("is_under", false)) {
                                bottomLayout.visibility = View.VISIBLE
                            }
                        }
                    }
                }, {
                    // A failed load leaves the rows cleared by any earlier success, and car keeps
                    // its previous value.
                    toast("获取汽车详情失败")
                }))
    }

    /**
     * Unregisters from EventBus under the same check used in onCreate, so events stop once the
     * screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //反注册订阅者
        if (isEventRegistered) {
            EventBus.getDefault().unregister(this)
        }
    }
}
