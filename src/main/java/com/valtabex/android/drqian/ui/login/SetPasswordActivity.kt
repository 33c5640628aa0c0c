/*
 * Lets a user choose a password after a WeChat login and binds it to their account. The password
 * is typed twice, and a hint tracks whether it is 6 to 12 characters long. On submit,
 * checkPassword gates registerAccount. registerAccount fetches the WeChat profile using the token
 * in Constant.WECHAT_RESULT, then binds the phone, password and profile to an account. On success
 * it caches the credentials, sets the global user and login flags, posts two EventBus events and
 * closes the screen. The pending request lives in compositeDisposable until onDestroy.
 */
package com.valtabex.android.drqian.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.localCache
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.event.SimpleUser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_set_password.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * 注册设置密码界面.
 */
class SetPasswordActivity : BaseActionBarActivity() {

    companion object {
        /**
         * Intent extra key; the launching caller must put the phone number under it, because
         * registerAccount reads it for binding and caching.
         */
        const val PHONE = "phone"
    }

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        setActionBarTitle("设置密码")
        setWxSwipeBack()

        passwordEdit1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null text skips the check entirely.
                val length = s?.length ?: return
                // This watcher only hides the hint. Showing it again is left to the touch listener
                // on the second field.
                if (length in 6..12) {
                    passwordHint.visibility = View.GONE
                }
            }
        })

        passwordEdit2.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The hint shows when the first password's length is outside 6..12. For example,
                // lengths 5 and 13 both show it, while 6 hides it.
                passwordHint.visibility = if (passwordEdit1.text.toString().length < 6 || passwordEdit1.text.toString().length > 12) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Returning false leaves the touch unconsumed, so the field still gets focus and its
            // cursor as usual.
            false
        }

        submit.setOnClickListener {
            if (checkPassword()) {
                registerAccount()
            }
        }
    }

    /**
     * 检查密码是否合法.
     */
    private fun checkPassword(): Boolean {
        // Every check runs without returning early, so several toasts can appear. With both fields
        // empty, the first, second and third toasts all fire.
        var result = true
        if (passwordEdit1.text.toString().isBlank()) {
            toast("请输入密码")
            result = false
        }
        // Only the lower bound is checked here; the 12-character limit affects just the hint.
        if (passwordEdit1.text.toString().length < 6) {
            toast("密码不能小于6位")
            result = false
        }
        if (passwordEdit2.text.toString().isBlank()) {
            toast("请输入密码")
            result = false
        }
        if (passwordEdit1.text.toString() != passwordEdit2.text.toString()) {
            toast("密码不一致")
            result = false
        }

        return result
    }

    /**
     * 微信登录后设置密码并绑定账号.
     */
    private fun registerAccount() {
        val apiService = Api.loginApi()
        val api = Api.wxApi()
        showLoading(this,true)
        // The profile fetch and the bind call run in sequence on the io scheduler. The profile's
        // headimgurl, nickname and sex feed the bind request, and the result returns on the main
        // thread.
        compositeDisposable.add(
                api.getWxInfo(Constant.WECHAT_RESULT?.access_token.toString(),Constant.WECHAT_RESULT?.openid.toString())
                .flatMap<BaseResultEntity<UserResultEntity>> { wxResult ->
                    apiService.bindingPassword(Constant.WECHAT_RESULT?.openid.toString(),intent.getStringExtra(PHONE)
                            ,passwordEdit1.text.toString(),wxResult.headimgurl.toString(),wxResult.nickname.toString(),wxResult.sex.toString())
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entity ->
                    if (entity != null) {
                        // 1000 is the success code; any other code shows the server's message
                        // instead.
                        if (entity.code == 1000) {
                            toast("绑定成功!")
                            toast("用户首次注册赠送${entity.data.integral}积分")
                            // REGISTERED_OK carries the phone and plain password, while
                            // WECHAT_LOGIN_OK below carries the returned user.
                            EventBus.getDefault().post(EventMessage(EventState.REGISTERED_OK, SimpleUser(intent.getStringExtra(PHONE), passwordEdit1.text.toString())))
                            Constant.USER = entity.data
                            localCache("phone", intent.getStringExtra(PHONE))
                            localCache("password", passwordEdit1.text.toString())
                            localCache("is_auto_login",true)
                            Constant.login = true
                            EventBus.getDefault().post(EventMessage(EventState.WECHAT_LOGIN_OK, entity.data))
                            finish()
                        } else {
                            toast(entity.message)
                        }
                    }
                    // The loading indicator is hidden after either branch, and also when entity is
                    // null.
                    showLoading(this,false)
                }) { _ ->
                    toast("绑定失败")
                    showLoading(this,false)
                })

    }



    override fun onDestroy() {
        // Clearing disposes the in-flight request, so its callbacks do not run after the activity
        // is destroyed.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
