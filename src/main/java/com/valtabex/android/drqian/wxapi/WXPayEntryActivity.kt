/*
 * Receives WeChat payment results through the WeChat SDK and rebroadcasts them on the default
 * EventBus as success or error states. onCreate builds and registers the SDK handle and passes it
 * the launching intent, and onNewIntent does the same for later intents. The SDK then calls
 * onResp, which posts the event, may show a toast and closes the activity.
 */
package com.valtabex.android.drqian.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.event.EventState
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent, so it relies on onCreate having run first.
     */
    private lateinit var iwxapi: IWXAPI

    override fun onResp(resp: BaseResp) {
        // Responses of any other command type are ignored and leave the activity open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    EventBus.getDefault().post(EventState.WECHAT_PAY_SUCCESS)
                    finish()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {      //用户取消
                    EventBus.getDefault().post(EventState.WECHAT_PAY_ERROR)
                    toast("支付取消")
                    finish()
                }
                BaseResp.ErrCode.ERR_COMM -> {    //支付失败
                    EventBus.getDefault().post(EventState.WECHAT_PAY_ERROR)
                    toast("支付失败 -1")
                    finish()
                }
                else -> {
                    EventBus.getDefault().post(EventState.WECHAT_PAY_ERROR)
                    toast("支付失败 other")
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID) //创建IWXAPI实例
        iwxapi.registerApp(Constant.WECHAT_APP_ID)
        iwxapi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent)
        iwxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

    }
}
