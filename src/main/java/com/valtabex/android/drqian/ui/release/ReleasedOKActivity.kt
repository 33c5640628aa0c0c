/*
 * Confirmation screen shown after an item is published. On create it posts two EventBus events,
 * reads the product type and id from the launching intent, and registers a WeChat API instance.
 * The buttons then close the screen, open the details screen that matches the type, or share
 * through shareWxMessage. Both share buttons map the type the same way and differ only in the last
 * argument: 0 for wechatShare and 1 for wechatCircleShare.
 */
package com.valtabex.android.drqian.ui.release

import android.os.Bundle
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.shareWxMessage
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity
import com.valtabex.qianboshi.core.enums.CarType
import com.valtabex.qianboshi.core.enums.ProductType
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_released_ok.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class ReleasedOKActivity : BaseActionBarActivity() {

    /**
     * Product type code from the intent, 0 when the extra is absent. It is compared against
     * ProductType values.
     */
    private var type = 0

    /**
     * Id of the published item, 0 when absent. Car screens get it as an Int and house screens as a
     * Long.
     */
    private var id = 0

    /**
     * Assigned in onCreate before any click listener can use it.
     */
    private lateinit var iwxapi: IWXAPI


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_released_ok)
        setActionBarTitle("发布成功")

        // Posted as soon as the screen opens, before the extras are read, so subscribers hear of
        // the release even if the user never taps a button.
        EventBus.getDefault().post(EventState.RELEASED_OK)
        EventBus.getDefault().post(EventState.DETAILS_REFRESH)

        type = intent.getIntExtra(RELEASED_TYPE, 0)
        id = intent.getIntExtra(RELEASED_ID, 0)


        setWxSwipeBack()

        // The instance is created without an app id, and registerApp then binds it to
        // Constant.WECHAT_APP_ID before sharing.
        iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)

        backHomePage.setOnClickListener {
            finish()
        }

        lookDetails.setOnClickListener {
            // finish comes first, so back from the details screen does not return here. The new
            // activity still starts because it is launched from this activity.
            finish()
            // If no branch matches, as with a missing type of 0, only finish takes effect.
            when (type) {
                ProductType.ERSHOUCHE.value -> {
                    startActivity<CarDetailsActivity>("car_id" to id)
                }
                ProductType.KUCUNCHE.value -> {
                    startActivity<StockCarDetailsActivity>("car_id" to id)
                }
                ProductType.ZHAIQUANCHE.value -> {
                    startActivity<CreditorCarDetailsActivity>("car_id" to id)
                }
                ProductType.ERSHOUFANG.value -> {
                    // House screens use the key "houseId" with a Long, while car screens use
                    // "car_id" with an Int.
                    startActivity<SaleHouseDetailsActivity>("houseId" to id.toLong())
                }
                ProductType.ZUFANG.value -> {
                    startActivity<RentHouseDetailsActivity>("houseId" to id.toLong())
                }
            }
        }

        wechatShare.setOnClickListener {
            // Stock and creditor cars are sent as CarType values instead of their ProductType
            // value. Other known types keep their ProductType value, and an unknown type sends 0.
            val topType = when (type) {
                ProductType.ERSHOUCHE.value -> ProductType.ERSHOUCHE.value
                ProductType.KUCUNCHE.value -> CarType.KUCUNCHE.value
                ProductType.ZHAIQUANCHE.value -> CarType.ZHAIQUANCHE.value
                ProductType.ERSHOUFANG.value -> ProductType.ERSHOUFANG.value
                ProductType.ZUFANG.value -> ProductType.ZUFANG.value
                else -> 0
            }
            // getStringExtra returns null when the caller did not supply a title or cover image.
            val title = intent.getStringExtra(TITLE)
            val image = intent.getStringExtra(COVER_IMG)
            shareWxMessage(iwxapi, id, topType, title, image, 0)
        }
        // Repeats the mapping above, so a change to one block must be made to both.
        wechatCircleShare.setOnClickListener {
            val topType = when (type) {
                ProductType.ERSHOUCHE.value -> ProductType.ERSHOUCHE.value
                ProductType.KUCUNCHE.value -> CarType.KUCUNCHE.value
                ProductType.ZHAIQUANCHE.value -> CarType.ZHAIQUANCHE.value
                ProductType.ERSHOUFANG.value -> ProductType.ERSHOUFANG.value
                ProductType.ZUFANG.value -> ProductType.ZUFANG.value
                else -> 0
            }
            val title = intent.getStringExtra(TITLE)
            val image = intent.getStringExtra(COVER_IMG)
            shareWxMessage(iwxapi, id, topType, title, image, 1)
        }
    }


    /**
     * Intent extra keys that callers must use when starting this activity.
     */
    companion object {
        const val RELEASED_TYPE = "type"
        const val RELEASED_ID = "id"
        const val TITLE = "title"
        const val COVER_IMG = "cover_img"
    }
}
