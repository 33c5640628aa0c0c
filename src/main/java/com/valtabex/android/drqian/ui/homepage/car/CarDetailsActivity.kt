/*
 * Shows the details of one used car, loaded by the id in the intent's "car_id" extra, and lets a
 * viewer pay to reach the seller, book the car or share it, while the owner can edit, delist,
 * relist or delete the listing. onCreate registers the list binders and wires the buttons and
 * mode-specific bottom bars, then calls getCarDetails. That response sets the lateinit car and
 * rebuilds the RecyclerView rows and the banner, and most handlers read car, so they wait for it.
 * Each request runs on the io scheduler, is delivered on the main thread, treats code 1000 as
 * success and is added to one CompositeDisposable. Listing changes post CAR_DATA_REFRESH on
 * EventBus and close the screen, while payment result events dismiss the transaction dialog and
 * reload the details.
 */
package com.valtabex.android.drqian.ui.homepage.car

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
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
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.callPhone
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadHeadImage
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.shareWxMessage
import com.valtabex.android.drqian.ui.homepage.car.multitype.CCItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CITViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.CarConfiguration
import com.valtabex.android.drqian.ui.homepage.car.multitype.CarImageText
import com.valtabex.android.drqian.ui.homepage.car.multitype.Comment
import com.valtabex.android.drqian.ui.homepage.car.multitype.CommentItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.SHCarBasicParam
import com.valtabex.android.drqian.ui.homepage.car.multitype.SHCarBasicParamItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.SHCarTitle
import com.valtabex.android.drqian.ui.homepage.car.multitype.SHCarTitleItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.STItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.SimpleTitle
import com.valtabex.android.drqian.ui.homepage.car.multitype.VCItemViewBinder
import com.valtabex.android.drqian.ui.homepage.car.multitype.VehicleCondition
import com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity
import com.valtabex.android.drqian.ui.login.LoginActivity
import com.valtabex.android.drqian.ui.release.car.SaleUsedCarActivity
import com.valtabex.android.drqian.utils.StringUtils
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.valtabex.android.drqian.weight.PicassoImageEngine
import com.valtabex.qianboshi.core.enums.ProductPayStatus
import com.valtabex.qianboshi.core.enums.ProductType
import com.google.gson.Gson
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_car_details.*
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
 * Every dialog here is an AnyLayer whose inAnim and outAnim run a 350 ms animation and return that
 * same 350 ms as the animation length.
 */
class CarDetailsActivity : RxBaseActivity() {
    /**
     * Kept as a field so that onResume and the payment events can close the transaction dialog,
     * which showTransactionDialog rebuilds and replaces each time it opens.
     */
    private var transactionAnyLayer: AnyLayer? = null
    /**
     * Holds the subscription of every request this screen starts: details, payment, price
     * submission and the listing changes.
     */
    private val compositeDisposable = CompositeDisposable()
    private val adapter = MultiTypeAdapter()
    /**
     * One Items list is reused across loads. getCarDetails clears and refills it, so the reloads
     * that follow payment events replace the rows instead of stacking a second copy.
     */
    private val items: Items = Items()
    /**
     * Starts true and is reset from car.payStatus on each load: the YIZHIFU value makes it false,
     * WEIZHIFU makes it true, and any other value or a null status leaves it as it was. Both
     * payment dialogs return early while it is false.
     */
    private var isCanPay = true
    /**
     * Created and registered with Constant.WECHAT_APP_ID in onCreate, and read only by the two
     * share buttons.
     */
    private lateinit var iwxapi: IWXAPI

    private lateinit var car: CarDetailsEntity
    /**
     * The is_edit and is_under blocks run after the common setup. If both extras are true, the
     * is_under listeners on btn1 and btn2 are set later and so replace the is_edit ones.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_details)
        SystemBarHelper.immersiveStatusBar(this)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        SystemBarHelper.setStatusBarDarkMode(this)
        val bottom = findViewById<FrameLayout>(R.id.bottom)
        assistActivity(bottom)
        setWxSwipeBack()
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(Constant.WECHAT_APP_ID);
        back.setOnClickListener { onBackPressed() }
        // Guarded so that the same instance is not registered twice, and onDestroy unregisters
        // under the same check.
        if (!isEventRegistered(this))
            EventBus.getDefault().register(this)
        // MultiTypeAdapter picks a binder by the class of each row, so every class that
        // getCarDetails adds to items needs its binder registered here before the list is filled.
        adapter.register(SHCarTitle::class.java, SHCarTitleItemViewBinder())
        adapter.register(SHCarBasicParam::class.java, SHCarBasicParamItemViewBinder())
        adapter.register(CarConfiguration::class.java, CCItemViewBinder())
        adapter.register(VehicleCondition::class.java, VCItemViewBinder())
        adapter.register(Comment::class.java, CommentItemViewBinder())
        adapter.register(SimpleTitle::class.java, STItemViewBinder())
        adapter.register(CarImageText::class.java, CITViewBinder())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.isFocusable = false
        transactionCar.setOnClickListener {
            // A blank Constant.TOKEN counts as logged out, so the tap opens the login screen
            // instead of the dialog.
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            showTransactionDialog()
        }

        // Same login gate as the transaction button. Until the details have loaded there is no
        // seller to call, so the tap does nothing.
        reservationCar.setOnClickListener {
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            if (!::car.isInitialized) return@setOnClickListener
            // The dialog text is chosen each time it animates in, from the current integral. With
            // 50 or more it shows the paid-call hint, and with fewer it passes the balance to
            // FREE_CALL_PHONE_HINT_TEXT. A null user counts as 0.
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
                        hintText.text = if ((Constant.USER?.integral ?: 0) >= 50) {
                            Constant.PAY_CALL_PHONE_HINT_TEXT
                        } else {
                            Constant.FREE_CALL_PHONE_HINT_TEXT(Constant.USER?.integral ?: 0)
                        }
                        AnimHelper.startZoomInAnim(contentView, 350L)
                        return 350L
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350L)
                        return 350L
                    }
                })
                .onClick(R.id.pay_call, { anyLayer, _ ->
                    anyLayer.dismiss()
                    // The balance is checked again at tap time. For example, with 30 points the
                    // tap opens IntegralRechargeActivity and no payment request is sent.
                    if ((Constant.USER?.integral ?: 0) >= 50) {
                        compositeDisposable.add(
                            Api.api()
                                .payIntegral(car.releaseUser?.mobile.toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // Only code 1000 is a payment; any other code shows the server
                                    // message and offers no call.
                                    if (it.code != 1000) {
                                        toast(it.message)
                                        return@subscribe
                                    }
                                    toast("支付成功")
                                    // The response data replaces the cached user, so the next
                                    // dialog reads the new integral balance after the charge.
                                    Constant.USER = it?.data
                                    showCallPhoneDialog(car.releaseUser?.mobile.toString())
                                }, {
                                    toast("支付失败")
                                })
                        )
                    } else {
                        startActivity<IntegralRechargeActivity>()
                    }
                })
                .onClick(R.id.free_call, { anyLayer, _ ->
                    anyLayer.dismiss()
                    // The free option dials car.franchiseePhone instead of the seller's mobile and
                    // sends no request.
                    showCallPhoneDialog(car.franchiseePhone.toString())
                })
                .show()
        }

        getCarDetails()

        // In edit mode the buyer bar is swapped for the owner bar. btn1 reopens the release form
        // and btn2 offers to delist.
        if (intent.getBooleanExtra("is_edit", false)) {
            findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.editBottomLayout).visibility = View.VISIBLE
            // Built once here and shown on each btn2 tap. The cancel_sold and sold options both
            // send the same lowerShelf request.
            val sold = AnyLayer.with(this)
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
                .onClick(R.id.cancel, { anyLayer, _ -> anyLayer.dismiss() })
                .onClick(R.id.cancel_sold, { anyLayer, _ ->
                    anyLayer.dismiss()
                    lowerShelf()
                })
                .onClick(R.id.sold, { anyLayer, _ ->
                    anyLayer.dismiss()
                    lowerShelf()
                })
            btn1.setOnClickListener {
                // Reopens the release form for the same car_id, with -1 when the extra is missing,
                // and with is_edit set so that form edits instead of creating.
                startActivity<SaleUsedCarActivity>(
                    "car_type" to ProductType.ERSHOUCHE.value,
                    "car_id" to intent.getIntExtra("car_id", -1),
                    "is_edit" to true
                )
            }
            btn2.setOnClickListener {
                sold.show()
            }
        }


        // Delisted mode reuses the owner bar, hides both of its icons and relabels the buttons, so
        // that btn1 asks to delete and btn2 relists.
        if (intent.getBooleanExtra("is_under", false)) {
            findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.editBottomLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.icon_edit).visibility = View.GONE
            findViewById<ImageView>(R.id.icon_under).visibility = View.GONE
            findViewById<TextView>(R.id.btn2Text).text = "重新上架"
            findViewById<TextView>(R.id.btn1Text).text = "彻底删除"
            btn1.setOnClickListener {
                showDeleteDialog()
            }
            btn2.setOnClickListener {
                upperShelf()
            }
        }
        // Both shares do nothing until the details have loaded.
        wechatShare.setOnClickListener {
            if (!::car.isInitialized) return@setOnClickListener
            // 0是微信、1是朋友圈
            shareWxMessage(
                this,
                iwxapi,
                intent.getIntExtra("car_id", -1),
                ProductType.ERSHOUCHE.value, car.title.toString(), car.coverImage.toString(),
                0
            )
        }

        wechatCircleShare.setOnClickListener {
            if (!::car.isInitialized) return@setOnClickListener
            shareWxMessage(
                this,
                iwxapi,
                intent.getIntExtra("car_id", -1),
                ProductType.ERSHOUCHE.value, car.title.toString(), car.coverImage.toString(),
                1
            )
        }
    }

    /**
     * Relists the car by id and ERSHOUCHE type. On code 1000 it posts CAR_DATA_REFRESH and closes
     * this screen, and any other code only shows the server message.
     */
    private fun upperShelf() {
        compositeDisposable.add(
            Api.api().upperShelf(
                intent.getIntExtra("car_id", -1),
                ProductType.ERSHOUCHE.value
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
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
     * Asks for confirmation before a permanent delete. The determine button starts the request
     * first and then dismisses, and the request keeps running after the dialog has closed.
     */
    private fun showDeleteDialog() {
        val anyLayer: AnyLayer = AnyLayer.with(this)
            .contentView(R.layout.dialog_simple_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                @SuppressLint("SetTextI18n")
                override fun inAnim(contentView: View): Long {
                    val text1 = contentView.findViewById<TextView>(R.id.text1)
                    text1.text = "是否彻底删除?"
                    AnimHelper.startZoomInAnim(contentView, 350L)
                    return 350L
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350L)
                    return 350L
                }
            })
            .onClick(R.id.determine, { anyLayer, _ ->
                delete()
                anyLayer.dismiss()
            })
            .onClick(R.id.cancel, { anyLayer, _ ->
                anyLayer.dismiss()
            })
        anyLayer.show()
    }

    /**
     * Same result handling as upperShelf, but the request carries only the car id, with no product
     * type.
     */
    private fun delete() {
        compositeDisposable.add(
            Api.api().deleteUsedCar(intent.getIntExtra("car_id", -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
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
     * Delists the car by id. On success the screen closes and CAR_DATA_REFRESH is posted, the same
     * as for relisting and deleting.
     */
    private fun lowerShelf() {
        compositeDisposable.add(
            Api.api().lowerShelfUsedCar(intent.getIntExtra("car_id", -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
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
     * DETAILS_REFRESH closes the screen. A payment success and a payment failure are handled
     * alike: both close the transaction dialog and reload, so payStatus and isCanPay are taken
     * from the server in either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            EventState.DETAILS_REFRESH -> {
                finish()
            }
            EventState.ALI_PAY_SUCCESS, EventState.WECHAT_PAY_SUCCESS, EventState.ALI_PAY_ERROR, EventState.WECHAT_PAY_ERROR -> run {
                transactionAnyLayer?.dismiss()
                getCarDetails()
            }
        }
    }

    private fun showTransactionDialog() {
        // While the car is already booked, or before its details have loaded, taps on the
        // transaction button do nothing and show no message.
        if (!isCanPay || !::car.isInitialized) {
            return
        }
        // The confirm listener is attached inside inAnim, so it is set on the content view each
        // time the dialog animates in, and close_layout dismisses the stored layer.
        transactionAnyLayer = AnyLayer.with(this)
            .contentView(R.layout.dialog_second_hand_car_pay)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(contentView: View): Long {
                    val determine = contentView.findViewById<CardView>(R.id.confirm_pay)
                    val willingnessRadio = contentView.findViewById<RadioButton>(R.id.willingness_radio)
                    val depositRadio = contentView.findViewById<RadioButton>(R.id.deposit_radio)
                    determine.setOnClickListener {
                        if (willingnessRadio.isChecked) {
                            // The intention-money path opens only when intentionMoneyStatus is 0.
                            // Any other value, null included, shows the repeat-order toast and
                            // keeps the dialog open.
                            if (car.intentionMoneyStatus == 0) {
                                transactionAnyLayer?.dismiss()
                                showExpectedTransactionPriceDialog()
                            } else {
                                toast("您已支付意向金啦，不可重复下单")
                            }
                        } else if (depositRadio.isChecked) {
                            // The deposit path leaves this dialog open. onResume closes it when
                            // the user comes back from DepositPayActivity. A null car.id is sent
                            // as -1.
                            startActivity<DepositPayActivity>(
                                "car_id" to (car.id ?: -1L),
                                "product_type" to ProductType.ERSHOUCHE.value
                            )
                        } else {
                            toast("请选择交易类型")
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
            .onClick(R.id.close_layout, { _, _ ->
                transactionAnyLayer?.dismiss()
            })
        transactionAnyLayer?.show()
    }

    /**
     * Guarded by isCanPay like the transaction dialog. anyLayer is declared before it is assigned,
     * so the confirm listener set in inAnim can dismiss its own dialog. inAnim runs only after
     * show, and by then the variable holds the layer.
     */
    internal fun showExpectedTransactionPriceDialog() {
        if (!isCanPay) {
            return
        }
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
                    unitText.text = "万元"
                    determine.setOnClickListener {
                        // Only a blank price is refused. The text is sent exactly as typed, and
                        // the unit label beside the field is set in code.
                        if (priceEdit.text.toString().isNotBlank()) {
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
            .onClick(R.id.close_layout, { layer, _ ->
                layer?.dismiss()
            })
        anyLayer.show()
    }

    /**
     * The product type sent here is one more than ERSHOUCHE.value, the value the other calls use.
     * For example, a value of 2 would be sent as 3. On success car.id is passed as order_id, or -1
     * when it is null.
     */
    internal fun submitExpectedTransactionPrice(price: String) {
        compositeDisposable.add(
            Api.api().expectedPrice(
                ProductType.ERSHOUCHE.value.plus(1),
                intent.getIntExtra("car_id", -1),
                price
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A refused price shows the server message and opens no payment.
                    if (it.code == 1000) {
                        startActivity<IntentionalGoldActivity>(
                            "order_id" to (car.id ?: -1L),
                            "product_type" to ProductType.ERSHOUCHE.value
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
     * Shows the number and dials it only on the call button, through callPhone, and then
     * dismisses. Cancel just closes the dialog.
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
                    val text1 = contentView.findViewById<TextView>(R.id.text1)
                    text1.text = "是否拨打" + mobile + "?"
                    AnimHelper.startZoomInAnim(contentView, 350L)
                    return 350L
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350L)
                    return 350L
                }
            })
            .onClick(R.id.call, { anyLayer, _ ->
                callPhone(this, mobile)
                anyLayer.dismiss()
            })
            .onClick(R.id.cancel, { anyLayer, _ -> anyLayer.dismiss() })
            .show()
    }


    /**
     * Whenever the screen comes back to the front, any open transaction dialog is closed,
     * including the one left open by the deposit path.
     */
    override fun onResume() {
        super.onResume()
        transactionAnyLayer?.dismiss()
    }


    /**
     * Auto-plays the images every 3000 ms. A tap opens a full-screen browser over the same list,
     * starting at the tapped position.
     */
    internal fun initBanner(images: ArrayList<String>) {
        banner.setImageLoader(BannerGlideImageLoader())
            .setBannerStyle(2)
            .setIndicatorGravity(5)
            .setImages(images)
            .isAutoPlay(true)
            .setDelayTime(3000)
            .setOnBannerListener {
                MNImageBrowser.with(this)
                    .setCurrentPosition(it)
                    .setImageEngine(PicassoImageEngine())
                    .setImageList(images)
                    .setFullScreenMode(true)
                    .show(banner)
            }
            .start()
    }

    /**
     * Fetches the car by the car_id extra, or -1 when it is missing. It is called from onCreate
     * and again after each payment event. A failed request only shows a toast and leaves the
     * current rows in place.
     */
    private fun getCarDetails() {
        compositeDisposable.add(
            Api.api().getCarDetails(intent.getIntExtra("car_id", -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The rows are emptied and redrawn before the rebuild, so a reload replaces
                    // the old content instead of adding to it.
                    items.clear()
                    adapter.notifyDataSetChanged()
                    if (it != null) {
                        loge("carDetails: " + Gson().toJson(it))
                        // car is lateinit and only set here. Share, transaction and call handlers
                        // read it, so they do nothing before the first successful response.
                        car = it.data
                        // A booked status greys out the transaction button and relabels it. The
                        // unpaid branch only resets the flag and does not restore the colour or
                        // the text.
                        car.payStatus?.let {
                            when (it.value) {
                                ProductPayStatus.YIZHIFU.value -> {
                                    isCanPay = false
                                    transactionCar.setCardBackgroundColor(Color.GRAY)
                                    transactionCarText.text = "已被预订"
                                }
                                ProductPayStatus.WEIZHIFU.value -> {
                                    isCanPay = true
                                }
                            }
                        }
                        val list = ArrayList<String>()
                        // For example, "a,b," splits into a, b and an empty string, and remove
                        // drops the first empty entry, leaving a and b for the vehicle condition
                        // row.
                        list.addAll(car.carStatus?.split(",")!!)
                        list.remove("")
                        // priceHint is car.proportion only when isDownPayment is true and
                        // proportion is not blank. A false or null isDownPayment gives an empty
                        // hint. carTax is always empty.
                        items.add(
                            SHCarTitle(
                                title = car.title,
                                carTax = "",
                                carPrice = car.price,
                                priceHint = if (car.isDownPayment == true) {
                                    if (!car.proportion.isNullOrBlank()) {
                                        car.proportion!!
                                    } else ""
                                } else ""
                            )
                        )
                        items.add(
                            SHCarBasicParam(
                                car.mileage,
                                car.upBrandTime,
                                car.carBrandAddress,
                                car.lookCarAddress,
                                car.emissionStandard,
                                null,
                                car.transfer,
                                car.yearInspect,
                                car.compulsoryInsurance,
                                car.commercialInsurance,
                                car.emissions
                            )
                        )

                        // Splits the car's configuration names on commas so that each one can be
                        // matched against the known list below.
                        val configureNames = car.carConfigure?.split(",")
                        val allCarConfiguration = ArrayList<CarConfigurationEntity>()
                        // The result follows the order of Constant.carConfigurationList, not the
                        // car's own list. Names must match exactly, and a name repeated in
                        // carConfigure adds its entry twice. A null carConfigure yields an empty
                        // configuration row.
                        for (carConfigurationEntity in Constant.carConfigurationList) {
                            if (configureNames != null) {
                                for (configureName in configureNames) {
                                    if (carConfigurationEntity.configurationName == configureName) {
                                        allCarConfiguration.add(carConfigurationEntity)
                                    }
                                }
                            }
                        }
                        // The configuration row is added even when it is empty, so the row order
                        // stays fixed.
                        items.add(
                            CarConfiguration(
                                carConfigurationList = allCarConfiguration
                            )
                        )
                        items.add(
                            VehicleCondition(
                                vehicleConditionList = list
                            )
                        )
                        // The seller's comment row is added only when releaseUser is present. The
                        // same block also fills the avatar and name in the bottom bar, using empty
                        // strings for null values.
                        car.releaseUser?.let {
                            items.add(
                                Comment(
                                    avatar = it.headImage,
                                    name = it.name,
                                    commentContent = car.description
                                )
                            )
                            loadHeadImage(it.headImage ?: "", findViewById<CircleImageView>(R.id.advisoryAvatar))
                            findViewById<TextView>(R.id.name).text = it.name ?: ""
                        }

                        // A surveyor row is always added: the real surveyor's name and report when
                        // present, and otherwise a fixed built-in name and text. Both use the
                        // tester icon.
                        if (car.carSurveyor != null) {
                            items.add(
                                Comment(
                                    avatar = R.mipmap.icon_car_tester,
                                    name = car.carSurveyor?.name,
                                    commentContent = car.report
                                )
                            )
                        } else {
                            items.add(
                                Comment(
                                    avatar = R.mipmap.icon_car_tester,
                                    name = "高级车辆检测师李师傅",
                                    commentContent = "经检测，该车外观未发现色差，但局部钣金多出喷漆，外观多出有瑕疵，外观少量更换；灯光系统正常；内饰整洁，电子系统正常；改动机、变速箱工况正常，怠速规律无抖动，转身灵活；个人一手车，综合车况较好"
                                )
                            )
                        }

                        // The image-text row is added only when imageText is present. It holds the
                        // raw text and its pieces as split by StringUtils.cutStringByImgTag.
                        car.imageText?.let { imageText ->
                            val cutStringByImgTag = StringUtils.cutStringByImgTag(imageText)
                            items.add(CarImageText(imageText, cutStringByImgTag))
                        }
                        // The rebuilt list is handed to the adapter in one step, and the view is
                        // then scrolled back to the top, so a reload always starts at the title
                        // row.
                        adapter.items = items
                        adapter.notifyDataSetChanged()
                        // The banner shows the comma-separated images in their given order, and
                        // each reload sets it up again with the new list.
                        car.images?.let { images ->
                            val list = ArrayList<String>()
                            list.addAll(images.split(","))
                            initBanner(list)
                        }
                        recyclerView.scrollToPosition(0)
                        // If userType is 1 the bar is hidden. In edit or delisted mode with
                        // userType not 1, neither branch runs, so the bar keeps the GONE set in
                        // onCreate.
                        if (car.userType != 1 && !intent.getBooleanExtra("is_edit", false) && !intent.getBooleanExtra("is_under", false))
                            bottomLayout.visibility = View.VISIBLE
                        else if (car.userType == 1)
                            bottomLayout.visibility = View.GONE
                    }
                }, {
                    toast("获取汽车详情失败")
                })
        )
    }


    /**
     * Unregisters under the same check that onCreate used, so the subscriber is only removed if it
     * is registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isEventRegistered(this))
            EventBus.getDefault().unregister(this)

    }

    companion object {
        /**
         * Holds the same key as the "car_id" literal that this screen reads from its intent, so
         * callers can pass the id under either name.
         */
        const val CAR_ID = "car_id"
    }
}
