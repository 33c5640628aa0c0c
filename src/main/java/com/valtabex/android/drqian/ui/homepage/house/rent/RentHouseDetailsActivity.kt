/*
 * Shows the details of one rental house, loaded by id, and lets the user book it, pay points to
 * call the publisher, call the franchisee for free or share the listing to WeChat. When the screen
 * is opened with is_edit or is_under, it instead offers edit, take-down, relist or delete actions.
 * onCreate reads the id, wires every listener and registers the list row binders, but loads no
 * data itself: onResume and payment events call getHouseDetails. getHouseDetails rebuilds the
 * multi-type list, the image banner and the bottom bar, and sets isCanPay. The booking dialog
 * leads either to the deposit screen or, through an expected-price dialog, to the intention-gold
 * screen. Every request is added to compositeDisposable, which onDestroy clears before dropping
 * the EventBus registration.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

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
import com.valtabex.android.drqian.ui.homepage.car.DepositPayActivity
import com.valtabex.android.drqian.ui.homepage.car.IntentionalGoldActivity
import com.valtabex.android.drqian.ui.homepage.house.HCItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.HouseConfigEntity
import com.valtabex.android.drqian.ui.homepage.house.HouseConfiguration
import com.valtabex.android.drqian.ui.homepage.house.RentHouseBPItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.RentHouseBasicParam
import com.valtabex.android.drqian.ui.homepage.house.RentHouseDetailsEntity
import com.valtabex.android.drqian.ui.homepage.house.RentHouseTitle
import com.valtabex.android.drqian.ui.homepage.house.RentHouseTitleItemBinder
import com.valtabex.android.drqian.ui.homepage.house.SimpleDescription
import com.valtabex.android.drqian.ui.homepage.house.SimpleDescription2ItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.SimpleDescriptionItemViewBinder
import com.valtabex.android.drqian.ui.homepage.house.SimpleMap
import com.valtabex.android.drqian.ui.homepage.house.SimpleMapItemViewBinder
import com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity
import com.valtabex.android.drqian.ui.login.LoginActivity
import com.valtabex.android.drqian.ui.release.house.rent.ReleaseRentHouseActivity
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.valtabex.android.drqian.weight.PicassoImageEngine
import com.valtabex.qianboshi.core.enums.ProductPayStatus
import com.valtabex.qianboshi.core.enums.ProductType
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_rent_house_details.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "UNUSED_VALUE", "DEPRECATION", "PrivatePropertyName")
class RentHouseDetailsActivity : RxBaseActivity() {

    /**
     * Last entity loaded by getHouseDetails. It stays null until the first successful load and is
     * replaced on every reload. The share text, the phone numbers and the intention check all read
     * it at click time.
     */
    var house: RentHouseDetailsEntity? = null
    /**
     * Comes from the HOUSE_ID extra and is 0 when that extra is absent. It goes through toInt()
     * for every API call and for the edit screen, but is passed as a Long to the deposit and
     * intention-gold screens.
     */
    private var id = 0L
    /**
     * Created and registered in onCreate, before any share listener can fire.
     */
    private lateinit var iwxapi: IWXAPI
    /**
     * Kept in a field so that onResume and payment events can dismiss the booking dialog. Each
     * call to showTransactionDialog replaces it.
     */
    private var transactionAnyLayer: AnyLayer? = null
    /**
     * Collects every request subscription so that onDestroy can clear them all at once.
     */
    val compositeDisposable = CompositeDisposable()


    /**
     * Its row order is the order in which getHouseDetails adds items. Each item class must be
     * registered below before it is added.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * One list reused across loads: it is cleared and refilled each time, then reassigned to the
     * adapter.
     */
    private val items = Items()

    //默认是可以预订
    private var isCanPay: Boolean = true

    companion object {
        /**
         * Intent extra key for the house id read in onCreate.
         */
        const val HOUSE_ID = "houseId"
    }

    /**
     * Sets up the layout, the status bar, WeChat, EventBus, the bottom-bar listeners and the list
     * binders. The first data load happens later, in onResume, which always follows onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rent_house_details)
        // A missing extra gives 0, which is then sent unchanged to the detail request.
        id = intent.getLongExtra(HOUSE_ID, 0)
        SystemBarHelper.immersiveStatusBar(this)
        SystemBarHelper.setHeightAndPadding(this, toolbar)


        // The API object is created without an app id and registered with Constant.WECHAT_APP_ID
        // right after, before shareWxMessage can use it.
        iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)
        assistActivity(bottom)
        setWxSwipeBack()

        back.setOnClickListener {
            onBackPressed()
        }

        // Registration is guarded because EventBus refuses to register the same subscriber twice.
        if (!isEventRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        transaction.setOnClickListener {
            // A blank token counts as logged out: the user is sent to login and the booking dialog
            // is not built.
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            showTransactionDialog()
        }

        callPhone.setOnClickListener {
            // The same login check as for booking, done before the call-choice dialog is built.
            if (Constant.TOKEN.isBlank()) {
                toast("请先登录")
                startActivity<LoginActivity>()
                return@setOnClickListener
            }
            // Call-choice dialog. pay_call spends points to reach the publisher, and free_call
            // reaches the franchisee.
            AnyLayer.with(this)
                .contentView(R.layout.dialog_pay_call_phone_layout)
                .backgroundColorRes(R.color.dialog_bg) // 背景颜色
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    @SuppressLint("SetTextI18n")
                    override fun inAnim(contentView: View): Long {
                        // The hint depends on the point balance, with a missing user counting as
                        // 0. A balance of 50 or more shows the paid hint. For example, a balance
                        // of 30 shows FREE_CALL_PHONE_HINT_TEXT(30).
                        contentView.findViewById<TextView>(R.id.hint_text).text =
                            if ((Constant.USER?.integral ?: 0) >= 50) {
                                Constant.PAY_CALL_PHONE_HINT_TEXT
                            } else {
                                Constant.FREE_CALL_PHONE_HINT_TEXT(Constant.USER?.integral ?: 0)
                            }
                        AnimHelper.startZoomInAnim(contentView, 350)
                        return 350
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350)
                        return 350
                    }
                }).onClick(R.id.pay_call) { layer, view ->
                    layer.dismiss()
                    // The balance is checked again at click time. With 50 points, payIntegral is
                    // called with the publisher's mobile. With 49, the recharge screen opens and
                    // nothing is charged.
                    if ((Constant.USER?.integral ?: 0) >= 50) {
                        //积分余额足够支付
                        compositeDisposable.add(
                            Api.api().payIntegral(house?.releaseUser?.mobile.toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { entity ->
                                        // Only code 1000 is a payment; any other code shows the
                                        // server message and offers no call.
                                        if (entity.code != 1000) {
                                            toast(entity.message)
                                            return@subscribe
                                        }
                                        toast("支付成功")
                                        // The returned user replaces Constant.USER, so later hint
                                        // texts and threshold checks see the new balance.
                                        Constant.USER = entity?.data
                                        // The publisher's number is offered only after a payment
                                        // succeeds.
                                        showCallPhoneDialog(house?.releaseUser?.mobile.toString())
                                    }, {
                                        // Reached on a network or parse error, not on a non-1000
                                        // code.
                                        toast("支付失败")
                                    }
                                )
                        )
                    } else {
                        //前往充值积分
                        startActivity<IntegralRechargeActivity>()
                    }

                }
                .onClick(R.id.free_call) { layer, view ->
                    layer.dismiss()
                    // The free option needs no point check and always dials the franchisee's
                    // number.
                    showCallPhoneDialog(house?.franchiseePhone.toString())
                }
                .show()
        }


        // Each row class maps to one binder. The rows appear in the order getHouseDetails adds
        // them.
        adapter.register(
            RentHouseTitle::class.java,
            RentHouseTitleItemBinder()
        )
        adapter.register(
            RentHouseBasicParam::class.java,
            RentHouseBPItemViewBinder()
        )
        adapter.register(
            HouseConfiguration::class.java,
            HCItemViewBinder()
        )
        // SimpleDescription has two binders, chosen per item by title. Only the exact title 房源概括
        // uses SimpleDescriptionItemViewBinder. The second description row, titled with the
        // residential name, falls to SimpleDescription2ItemViewBinder.
        adapter.register(SimpleDescription::class.java)
            .to(
                SimpleDescriptionItemViewBinder(),
                SimpleDescription2ItemViewBinder()
            )
            .withClassLinker { position, data ->
                when (data.title) {
                    "房源概括" -> SimpleDescriptionItemViewBinder::class.java
                    else -> SimpleDescription2ItemViewBinder::class.java
                }

            }

        adapter.register(
            SimpleMap::class.java,
            SimpleMapItemViewBinder()
        )
        // A vertical list hosting the rows built in getHouseDetails.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.isFocusable = false
        // Edit mode swaps the booking bar for the owner bar. btn1 opens the release screen for
        // editing, and btn2 opens the take-down sheet.
        if (intent.getBooleanExtra("is_edit", false)) {
            bottomLayout.visibility = View.GONE
            editBottomLayout.visibility = View.VISIBLE
            // The bottom sheet is built once here but shown only when btn2 is pressed.
            val layer = AnyLayer.with(this)
                .contentView(R.layout.dialog_under_car_layout)
                .backgroundColorRes(R.color.dialog_bg) // 背景颜色
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(contentView: View): Long {
                        AnimHelper.startBottomInAnim(contentView, 350)
                        return 350
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startBottomOutAnim(contentView, 350)
                        return 350
                    }
                })
                .onClick(R.id.cancel) { layer, view ->
                    layer.dismiss()
                }
                .onClick(R.id.cancel_sold) { layer, view ->
                    layer.dismiss()
                    lowerShelf()
                }
                .onClick(R.id.sold) { layer, view ->
                    layer.dismiss()
                    lowerShelf()
                }

            btn1.setOnClickListener {
                // The release screen receives the id as an Int under the key "id".
                startActivity<ReleaseRentHouseActivity>("id" to id.toInt())
            }
            btn2.setOnClickListener {
                layer.show()
            }
        }
        // This check runs after the is_edit block. If both extras are true, these listeners
        // replace the edit ones, because setOnClickListener keeps only the last listener.
        if (intent.getBooleanExtra("is_under", false)) {
            bottomLayout.visibility = View.GONE
            editBottomLayout.visibility = View.VISIBLE
            icon_edit.visibility = View.GONE
            icon_under.visibility = View.GONE
            btn2Text.text = "重新上架"
            btn1Text.text = "彻底删除"
            // In off-shelf mode, btn1 asks for confirmation before deleting, and btn2 relists
            // directly.
            btn1.setOnClickListener {
                showDeleteDialog()
            }
            btn2.setOnClickListener {
                upperShelf()
            }
        }

        // The share title joins renting type, residential name, area and payment method from the
        // last loaded house. The two share buttons differ only in the final argument: 0 here, 1
        // for the circle button.
        wechatShare.setOnClickListener {
            shareWxMessage(
                this,
                iwxapi,
                id.toInt(),
                ProductType.ZUFANG.value,
                "${house?.rentingType?.name} ${house?.residentialName} ${house?.houseAcreage}m² ${house?.paymentMethod}",
                "${house?.coverImage}",
                0
            )
        }

        // Same title and cover as the chat share; only the last argument differs.
        wechatCircleShare.setOnClickListener {
            shareWxMessage(
                this,
                iwxapi,
                id.toInt(),
                ProductType.ZUFANG.value,
                "${house?.rentingType?.name} ${house?.residentialName} ${house?.houseAcreage}m² ${house?.paymentMethod}",
                "${house?.coverImage}",
                1
            )
        }
    }

    /**
     * On code 1000, posts HOUSE_DATA_REFRESH so other screens reload, then closes this one. Any
     * other code shows the server message and keeps the screen open.
     */
    private fun upperShelf() {
        compositeDisposable.add(
            Api.api().upperShelf(id.toInt(), ProductType.ZUFANG.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { entity ->
                        if (entity.code == 1000) {
                            EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                            finish()
                        } else {
                            toast(entity.message)
                        }
                    }, {
                        toast("重新上架失败")
                    }
                )
        )
    }

    /**
     * Confirmation dialog for permanent deletion. Only the determine button calls delete.
     */
    private fun showDeleteDialog() {
        AnyLayer.with(this)
            .contentView(R.layout.dialog_simple_layout)
            .backgroundColorRes(R.color.dialog_bg) // 背景颜色
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                @SuppressLint("SetTextI18n")
                override fun inAnim(contentView: View): Long {
                    contentView.findViewById<TextView>(R.id.text1).text =
                        "是否彻底删除?"
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350
                }
            }).onClick(R.id.determine) { layer, view ->
                delete()
                layer.dismiss()
            }.onClick(R.id.cancel) { layer, view ->
                layer.dismiss()
            }.show()
    }


    /**
     * Same success and failure handling as upperShelf: a refresh event and finish on code 1000,
     * otherwise the server message.
     */
    private fun delete() {
        compositeDisposable.add(
            Api.api().deleteRentingHouse(id.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { entity ->
                        if (entity.code == 1000) {
                            EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                            finish()
                        } else {
                            toast(entity.message)
                        }
                    }, {
                        toast("彻底删除失败")
                    }
                )
        )
    }

    /**
     * Sent from both take-down options in edit mode. On code 1000 it posts HOUSE_DATA_REFRESH and
     * closes the screen.
     */
    private fun lowerShelf() {
        compositeDisposable.add(
            Api.api().lowerShelfRentingHouse(id.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { entity ->
                        if (entity.code == 1000) {
                            EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                            finish()
                        } else {
                            toast(entity.message)
                        }
                    }, {
                        toast("下架失败")
                    }
                )
        )
    }

    /**
     * 消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        // Runs on the main thread. Any of the four payment results, success or error alike, closes
        // the booking dialog and reloads, so payStatus and isCanPay reflect the outcome.
        // DETAILS_REFRESH closes the screen, and all other states are ignored.
        when (state) {
            EventState.WECHAT_PAY_ERROR, EventState.WECHAT_PAY_SUCCESS, EventState.ALI_PAY_ERROR, EventState.ALI_PAY_SUCCESS -> {
                transactionAnyLayer?.dismiss()
                getHouseDetails()
            }
            EventState.DETAILS_REFRESH -> {
                finish()
            }
            else -> {

            }
        }
    }

    /**
     * This is also the first load, since onCreate fetches nothing. Returning from the deposit or
     * recharge screens dismisses any open booking dialog and reloads the house.
     */
    override fun onResume() {
        super.onResume()
        transactionAnyLayer?.dismiss()
        getHouseDetails()
    }


    /**
     * Does nothing once the house is booked. The listeners are wired inside inAnim because that is
     * where the dialog's content view is handed over.
     */
    private fun showTransactionDialog() {
        if (!isCanPay) {
            return
        }
        transactionAnyLayer = AnyLayer.with(this)
            .contentView(R.layout.dialog_second_hand_car_pay)
            .backgroundColorRes(R.color.dialog_bg) // 背景颜色
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(contentView: View): Long {
                    val confirmPay = contentView.findViewById<CardView>(R.id.confirm_pay)
                    val willingnessRadio =
                        contentView.findViewById<RadioButton>(R.id.willingness_radio)
                    val depositRadio = contentView.findViewById<RadioButton>(R.id.deposit_radio)
                    confirmPay.setOnClickListener {
                        // Three cases follow. Intention money goes to the price dialog. Deposit
                        // opens DepositPayActivity while leaving this dialog open; onResume
                        // dismisses it later. With neither radio checked, a prompt asks the user
                        // to choose.
                        if (willingnessRadio.isChecked) {
                            //意向金
                            if (house?.intentionMoneyStatus == null || house?.intentionMoneyStatus != 0) {
                                toast("您已支付意向金啦，不可重复下单")
                                return@setOnClickListener
                            }
                            //提交预期价格
                            transactionAnyLayer?.dismiss()
                            // The booking dialog is closed first, so only the price dialog remains
                            // on screen.
                            showExpectedTransactionPriceDialog()
                        } else if (depositRadio.isChecked) {
                            //定金
                            startActivity<DepositPayActivity>(
                                "car_id" to id,
                                "product_type" to ProductType.ZUFANG.value
                            )
                        } else {
                            toast("请选择交易类型")
                        }
                    }
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350
                }
            }).onClick(R.id.close_layout) { layer, view ->
                layer.dismiss()
            }
        transactionAnyLayer?.show()
    }

    /**
     * Repeats the isCanPay guard because it is public and can be called directly. expectedLayer is
     * declared before assignment so that the click listener inside inAnim can dismiss the same
     * layer.
     */
    fun showExpectedTransactionPriceDialog() {
        if (!isCanPay) {
            return
        }
        var expectedLayer: AnyLayer? = null
        expectedLayer = AnyLayer.with(this)
            .contentView(R.layout.dialog_expected_transaction_price)
            .backgroundColorRes(R.color.dialog_bg) // 背景颜色
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(contentView: View): Long {
                    val confirm = contentView.findViewById<CardView>(R.id.confirm_pay)
                    val priceEdit = contentView.findViewById<EditText>(R.id.price_edit)
                    val unitText = contentView.findViewById<TextView>(R.id.unit_text)
                    // Sets the unit shown beside the price field.
                    unitText.text = "元/月"
                    confirm.setOnClickListener {
                        // Only empty or whitespace-only input is rejected. Otherwise the text is
                        // sent exactly as typed.
                        if (!priceEdit.text.toString().isBlank()) {
                            //提交有意向的购买价格
                            expectedLayer?.dismiss()
                            submitExpectedTransactionPrice(priceEdit.text.toString())
                        } else {
                            toast("预期价格不能为空")
                        }
                    }
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350
                }
            }).onClick(R.id.close_layout) { layer, view ->
                layer?.dismiss()
            }
        expectedLayer?.show()
    }

    //提交有意向的购买价格
    fun submitExpectedTransactionPrice(price: String) {
        // Sends the typed price for this house. On code 1000, the intention-gold screen opens with
        // the house id as a Long under the key "order_id".
        compositeDisposable.add(
            Api.api().expectedPrice(ProductType.ZUFANG.value + 1, id.toInt(), price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { entity ->
                        // The intention-gold screen opens only once the price is accepted; a
                        // refused price shows the server message.
                        if (entity.code == 1000) {
                            startActivity<IntentionalGoldActivity>(
                                "order_id" to id,
                                "product_type" to ProductType.ZUFANG.value
                            )
                        } else {
                            toast(entity.message)
                        }
                    }, {
                        toast("提交失败")
                    }
                )
        )
    }

    /**
     * Asks before dialing the given number. The call starts through callPhone before the dialog is
     * dismissed.
     */
    fun showCallPhoneDialog(mobile: String) {
        AnyLayer.with(this)
            .contentView(R.layout.dialog_call_phone_layout)
            .backgroundColorRes(R.color.dialog_bg) // 背景颜色
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                @SuppressLint("SetTextI18n")
                override fun inAnim(contentView: View): Long {
                    contentView.findViewById<TextView>(R.id.text1).text =
                        "是否拨打$mobile?"
                    AnimHelper.startZoomInAnim(contentView, 350)
                    return 350
                }

                override fun outAnim(contentView: View): Long {
                    AnimHelper.startZoomOutAnim(contentView, 350)
                    return 350
                }
            }).onClick(R.id.call) { layer, view ->
                callPhone(this, mobile)
                layer.dismiss()
            }.onClick(R.id.cancel) { layer, view ->
                layer.dismiss()
            }.show()
    }

    /**
     * Called on every successful load, so the banner is reconfigured with the new list each time.
     * It auto-plays every 3000 ms. Tapping image n opens a full-screen browser at position n over
     * the same list.
     */
    private fun initBanner(list: ArrayList<String>) {
        banner.setImageLoader(BannerGlideImageLoader())
            .setBannerStyle(2)
            .setIndicatorGravity(5)
            .setImages(list)
            .isAutoPlay(true)
            .setDelayTime(3000)
            .setOnBannerListener { position ->
                MNImageBrowser.with(this)
                    .setCurrentPosition(position)
                    .setImageEngine(PicassoImageEngine())
                    .setImageList(list)
                    .setFullScreenMode(true)
                    .show(banner)
            }.start()
    }

    /**
     * Fetches the house and rebuilds everything that depends on it: the booking state, the list
     * rows, the banner, the publisher header and the bottom-bar visibility. A failure keeps the
     * list already cleared and shows a toast.
     */
    private fun getHouseDetails() {
        compositeDisposable.add(
            Api.api().getRentingHouseDetails(id.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { entity ->
                        items.clear()
                        // The old rows are cleared and the adapter notified first, so an emptied
                        // list is never left bound to stale positions.
                        adapter.notifyDataSetChanged()
                        if (entity != null) {
                            val data = entity.data
                            house = data
                            val payStatus = data.payStatus
                            // YIZHIFU disables booking and greys the button. WEIZHIFU sets
                            // isCanPay back to true. Any other value, or a null status, leaves
                            // isCanPay as it was.
                            if (payStatus != null) {
                                val value = payStatus.value
                                when (value) {
                                    ProductPayStatus.YIZHIFU.value -> {
                                        isCanPay = false
                                        transaction.setCardBackgroundColor(Color.GRAY)
                                        transactionText.text = "已被预订"
                                    }
                                    ProductPayStatus.WEIZHIFU.value -> {
                                        isCanPay = true
                                    }
                                }
                            }

                            // Title row. Missing text fields become empty strings, a missing price
                            // becomes 0.0, and the area gets the m² suffix appended.
                            items.add(
                                RentHouseTitle(
                                    data.title ?: "",
                                    data.paymentMethod ?: "",
                                    data.price ?: 0.0,
                                    data.room + data.parlour + data.toilet,
                                    "${data.houseAcreage ?: ""}m²"
                                )
                            )
                            // The floor is shown as floor and total floors inside one template
                            // string. A null or blank heating method is shown as 无.
                            items.add(
                                RentHouseBasicParam(
                                    data.rentingType?.name ?: "",
                                    data.liveTime ?: "",
                                    data.orientation ?: "",
                                    data.lookHouse ?: "",
                                    "${data.floor}楼(共${data.totalFloor}层)",
                                    data.isElevator ?: false,
                                    data.decorationDegree ?: "",
                                    data.electricMethod ?: "",
                                    if (data.heatingMethod.isNullOrBlank()) "无" else data.heatingMethod.toString(),
                                    data.waterMethod ?: ""
                                )
                            )

                            // The label is split on commas without trimming, and the matching
                            // entries keep the order of Constant.houseConfigList. For example,
                            // label "B,A" with config list [A, B, C] yields [A, B]. A label of "A,
                            // B" matches only A, because of the leading space. A name repeated in
                            // the label is added once per repeat.
                            val label = house?.label?.split(",")
                            val list = arrayListOf<HouseConfigEntity>()
                            Constant.houseConfigList.forEach { entity ->
                                label?.forEach {
                                    if (it == entity.name) {
                                        list.add(entity)
                                    }
                                }
                            }
                            items.add(
                                HouseConfiguration(
                                    list
                                )
                            )
                            // The title 房源概括 makes the class linker choose the first description
                            // binder.
                            items.add(
                                SimpleDescription(
                                    "房源概括",
                                    data.description ?: ""
                                )
                            )
                            // Titled with the residential name, so this row uses the second
                            // binder. Its body joins the region and the address.
                            items.add(
                                SimpleDescription(
                                    data.residentialName ?: "",
                                    "${data.region}${data.address ?: ""}"
                                )
                            )
                            // When location is null, the same fallback coordinate string is used
                            // both for the row and for the static map URL.
                            items.add(
                                SimpleMap(
                                    data.residentialName ?: "",
                                    data.location ?: "116.481485,39.990464",
                                    Constant.getMapStaticUrl(
                                        data.location
                                            ?: "116.481485,39.990464", data.residentialName ?: ""
                                    ),
                                    data.description ?: ""

                                )
                            )

                            // The refilled list is handed back and redrawn in one notify.
                            adapter.items = items
                            adapter.notifyDataSetChanged()
                            // Images are a comma-separated string. Each piece becomes one banner
                            // URL. With no images, the banner is left as configured by the
                            // previous load.
                            val images = data.images
                            images?.let {
                                val strings = it.split(",")
                                val newList = arrayListOf<String>()
                                newList.addAll(strings)
                                initBanner(newList)
                            }
                            val releaseUser = data.releaseUser
                            // The avatar and name update only when the publisher is present.
                            if (releaseUser != null) {
                                loadHeadImage(releaseUser.headImage ?: "", advisoryAvatar)
                                name.text = releaseUser.name ?: ""
                            }
                            // A userType of 1 always hides the bottom bar. Otherwise it is shown
                            // unless the page was opened with is_edit or is_under.
                            if (data.userType == null || data.userType != 1) {
                                if (!intent.getBooleanExtra("is_edit", false) && !intent.getBooleanExtra("is_under", false)) {
                                    bottomLayout.visibility = View.VISIBLE
                                }
                            } else {
                                bottomLayout.visibility = View.GONE
                            }
                        }
                    }, {

                        // Reached only on a request or parse error; a non-1000 response still goes
                        // through the success branch.
                        toast("获取房屋信息失败")
                    }
                )
        )
    }

    /**
     * Pending requests are disposed first, so no result touches views after destruction. The
     * EventBus unregister is guarded to match the registration check in onCreate.
     */
    override fun onDestroy() {
        compositeDisposable.clear()

        if (isEventRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
