/*
 * One screen serves four flows: password login, registration, password reset, and binding a phone
 * after WeChat login. The mode field switches between them. showMode reshapes the form for the
 * current mode, and submit checks the fields against that mode and dispatches to one request
 * method. Each request shows a loading state until its reply or failure. EventBus brings in
 * outside events: a countdown for the code button, the register success that triggers an automatic
 * login, and WeChat login results that either close the screen or switch it to binding.
 * Registration happens in onCreate and is undone in onDestroy.
 */
package com.valtabex.android.drqian.ui.login

import android.os.Bundle
import android.view.View

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.isMobileNO
import com.valtabex.android.drqian.localCache
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.Countdown
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.event.SimpleUser
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 登录界面: 密码登录, 注册, 忘记密码, 微信登录后绑定手机号.
 */
class LoginActivity : BaseActionBarActivity() {

    /**
     * Mode values also index the title and button label arrays in showMode, so they must stay 0 to
     * 3 in this order.
     */
    companion object {
        const val MODE_LOGIN = 0
        const val MODE_REGISTER = 1
        const val MODE_FORGET = 2
        const val MODE_BIND = 3
    }

    private val compositeDisposable = CompositeDisposable()
    private lateinit var iwxapi: IWXAPI
    /**
     * submit reads this to choose its checks and its request; only showMode writes it.
     */
    private var mode = MODE_LOGIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setWxSwipeBack()
        EventBus.getDefault().register(this)
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        // The screen starts in login mode, which hides the code row.
        showMode(MODE_LOGIN)

        registerText.setOnClickListener { showMode(MODE_REGISTER) }
        forgetText.setOnClickListener { showMode(MODE_FORGET) }
        loginText.setOnClickListener { showMode(MODE_LOGIN) }
        getCode.setOnClickListener { getVerificationCode() }
        submit.setOnClickListener { submit() }
        wechatLogin.setOnClickListener {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state "login" travels with the WeChat auth request. A false return from sendReq
            // shows the install prompt instead.
            req.state = "login"
            if (!iwxapi.sendReq(req)) {
                toast("请先安装微信")
            }
        }
    }

    /**
     * 切换登录/注册/忘记密码/绑定手机号.
     */
    private fun showMode(mode: Int) {
        this.mode = mode
        // For example, mode 2 gives the title 忘记密码 and the button label 确认修改.
        setActionBarTitle(arrayOf("登录", "注册", "忘记密码", "绑定手机号")[mode])
        submit.text = arrayOf("登录", "注册", "确认修改", "绑定")[mode]
        passwordEdit.hint = if (mode == MODE_LOGIN) "请输入密码" else "请设置6-12位密码"
        // Both fields are emptied on every switch, so a value typed for one flow is not carried
        // into another.
        passwordEdit.setText("")
        codeEdit.setText("")
        // Only login hides the code row, and only bind hides the password field. The register and
        // forget links and the WeChat button appear only in login.
        codeLayout.visibility = if (mode == MODE_LOGIN) View.GONE else View.VISIBLE
        passwordEdit.visibility = if (mode == MODE_BIND) View.GONE else View.VISIBLE
        registerText.visibility = if (mode == MODE_LOGIN) View.VISIBLE else View.GONE
        loginText.visibility = if (mode == MODE_LOGIN) View.GONE else View.VISIBLE
        forgetText.visibility = if (mode == MODE_LOGIN) View.VISIBLE else View.GONE
        wechatLogin.visibility = if (mode == MODE_LOGIN) View.VISIBLE else View.GONE
    }

    private fun getVerificationCode() {
        val phone = phoneEdit.text.toString()
        // A code is requested only for a number that isMobileNO accepts.
        if (!phone.isMobileNO()) {
            toast("请输入正确的手机号")
            return
        }
        compositeDisposable.add(Api.api().verficationCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toast(it.message)
                    // The server's message is shown either way, but only code 1000 calls
                    // countdown60.
                    if (it.code == 1000) {
                        countdown60()
                    }
                }) { toast("验证码发送失败") })
    }

    private fun submit() {
        val phone = phoneEdit.text.toString()
        val code = codeEdit.text.toString()
        val password = passwordEdit.text.toString()
        if (!phone.isMobileNO()) {
            toast("请输入正确的手机号")
            return
        }
        // Checks run in order and stop at the first failure. Every mode needs a valid phone, every
        // mode but login needs a code, and every mode but bind needs a password. Register and
        // forget also need at least 6 characters, so bind with an empty password passes.
        if (mode != MODE_LOGIN && code.isBlank()) {
            toast("请输入验证码")
            return
        }
        if (mode != MODE_BIND && password.isBlank()) {
            toast("请输入密码")
            return
        }
        if ((mode == MODE_REGISTER || mode == MODE_FORGET) && password.length < 6) {
            toast("密码不能小于6位")
            return
        }
        // Each mode maps to exactly one request; bind sends no password.
        when (mode) {
            MODE_LOGIN -> login(phone, password)
            MODE_REGISTER -> register(phone, code, password)
            MODE_FORGET -> changePassword(phone, code, password)
            MODE_BIND -> bindingPhone(phone, code)
        }
    }

    /**
     * 登录; loginApi 保存返回的 Authorization.
     */
    private fun login(phone: String, password: String) {
        showLoading(this, true)
        // Login is the one request here that goes through loginApi rather than api, apart from
        // binding.
        compositeDisposable.add(Api.loginApi().login(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading(this, false)
                    if (it.code == 1000) {
                        // On code 1000, the user is stored and marked logged in, and phone,
                        // password and the auto-login flag are cached before the screen closes.
                        Constant.USER = it.data
                        Constant.login = true
                        localCache("phone", phone)
                        localCache("password", password)
                        localCache("is_auto_login", true)
                        toast("登录成功")
                        finish()
                    } else {
                        toast(it.message)
                    }
                }) {
                    showLoading(this, false)
                    toast("登录失败")
                })
    }

    private fun register(phone: String, code: String, password: String) {
        showLoading(this, true)
        compositeDisposable.add(Api.api().register(phone, code, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading(this, false)
                    toast(it.message)
                    if (it.code == 1000) {
                        // The new account is not logged in here. The event returns to
                        // onEventMessage, which calls login with the same phone and password.
                        EventBus.getDefault().post(EventMessage(EventState.REGISTERED_OK, SimpleUser(phone, password)))
                    }
                }) {
                    showLoading(this, false)
                    toast("注册失败")
                })
    }

    private fun changePassword(phone: String, code: String, password: String) {
        showLoading(this, true)
        // This endpoint takes the code first, then the phone.
        compositeDisposable.add(Api.api().changePassword(code, phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading(this, false)
                    toast(it.message)
                    if (it.code == 1000) {
                        // After a successful change, the form returns to login mode with its
                        // fields cleared.
                        showMode(MODE_LOGIN)
                    }
                }) {
                    showLoading(this, false)
                    toast("修改失败")
                })
    }

    /**
     * 微信用户绑定手机号, 然后设置密码.
     */
    private fun bindingPhone(phone: String, code: String) {
        showLoading(this, true)
        // The openid is read from Constant.WECHAT_RESULT and is null when no result is stored.
        compositeDisposable.add(Api.loginApi().bindingPhone(code, Constant.WECHAT_RESULT?.openid, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading(this, false)
                    if (it.code == 1000) {
                        // The phone is passed on under SetPasswordActivity.PHONE, and this screen
                        // stays open.
                        startActivity<SetPasswordActivity>(SetPasswordActivity.PHONE to phone)
                    } else {
                        toast(it.message)
                    }
                }) {
                    showLoading(this, false)
                    toast("绑定失败")
                })
    }

    /**
     * EventBus回调 处理消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventState.COUNTDOWN -> {
                val second = (message.event as Countdown).second
                // The button is enabled only when the countdown reaches 0. Until then it shows the
                // seconds left, such as "42s".
                getCode.isEnabled = second == 0
                getCode.text = if (second == 0) "获取验证码" else "${second}s"
            }
            EventState.REGISTERED_OK -> {
                // This SimpleUser carries the phone and password that register posted.
                val user = message.event as SimpleUser
                login(user.phone, user.password)
            }
            EventState.WECHAT_LOGIN_OK -> finish()
            EventState.WECHAT_LOGIN_ERR -> {
                // A failed WeChat login shows the event's text and switches to bind mode, which
                // asks for phone and code only.
                toast(message.event.toString())
                showMode(MODE_BIND)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        compositeDisposable.clear()
        super.onDestroy()
    }
}
