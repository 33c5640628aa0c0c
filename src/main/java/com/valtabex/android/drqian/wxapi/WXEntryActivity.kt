/*
 * Receives WeChat SDK results. onCreate and onNewIntent hand the incoming intent to the SDK, which
 * calls onResp. A successful sign-in goes on to a network chain, and that chain finishes the
 * activity when its answer or error arrives; every other response finishes the activity at once.
 */
package com.valtabex.android.drqian.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.ui.login.UserResultEntity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * WeChat SDK callback target for sign-in (and share) results. A sign-in code is exchanged for an
 * access token, then the app's WeChat login runs: a bound user is logged in (WECHAT_LOGIN_OK),
 * an unbound one is sent to bind a phone (WECHAT_LOGIN_ERR).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var iwxapi: IWXAPI
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        iwxapi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest delivery, and the SDK handles that same
        // intent.
        setIntent(intent)
        iwxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast to SendAuth.Resp is reached only for COMMAND_SENDAUTH with ERR_OK, the
                // one case whose code is used.
                wechatLogin((resp as SendAuth.Resp).code)
            } else {
                toast(if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "取消登录" else "微信登录失败")
                finish()
            }
        } else {
            finish()
        }
    }

    private fun wechatLogin(code: String) {
        // The token request and the login request run one after the other on the io scheduler, and
        // the second uses the openid from the first. Results arrive on the main thread, and the
        // disposable is kept so that onDestroy can cancel a chain still in flight.
        disposable = Api.wxApi().wxAccessToken(Constant.WECHAT_APP_ID, Constant.WECHAT_APP_SECRET, code, "authorization_code")
            .flatMap<BaseResultEntity<UserResultEntity>> {
                Constant.WECHAT_RESULT = it
                Api.loginApi().wechatLogin(it.openid)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Code 1000 means success. The user is stored and marked logged in before the
                // event is posted, so subscribers see the new state; any other code posts the
                // server's message instead.
                if (it.code == 1000) {
                    Constant.USER = it.data
                    Constant.login = true
                    EventBus.getDefault().post(EventMessage(EventState.WECHAT_LOGIN_OK, it.data))
                } else {
                    EventBus.getDefault().post(EventMessage(EventState.WECHAT_LOGIN_ERR, it.message))
                }
                finish()
            }) {
                toast("微信登录失败")
                finish()
            }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
