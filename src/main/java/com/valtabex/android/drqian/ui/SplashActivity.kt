/*
 * Decides where the app goes after launch. When a phone number and password are cached and
 * auto-login is on, it logs in through the API on an io thread and handles the reply on the main
 * thread. Otherwise, or when login fails, it opens MainActivity without a user. On either path
 * shareCallback runs about 200 ms after MainActivity starts, so a detail screen named by the
 * launching link opens after the main screen. A successful login stores the returned user in
 * Constant before MainActivity starts.
 */
package com.valtabex.android.drqian.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.Toolbar

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.getLocalCache
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.CarType
import com.valtabex.qianboshi.core.enums.ProductType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SplashActivity : RxBaseActivity() {
    /**
     * Holds the login subscription so notLogin can dispose it before the splash finishes; stays
     * null when no login request is made.
     */
    private var disposable: Disposable? = null
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.convertActivityToTranslucent(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, findViewById<Toolbar>(R.id.toolbar))
        // Blank defaults mean a missing phone or password counts as never having logged in.
        val mobile = "phone".getLocalCache("")
        val passWord = "password".getLocalCache("")
        // Defaults to false, so auto-login happens only when the flag was stored as true.
        val isAutoLogin = "is_auto_login".getLocalCache(false)
        // All three must hold; any missing value skips the network call and goes straight to the
        // fallback.
        if (!mobile.isNullOrBlank() && !passWord.isNullOrBlank() && isAutoLogin) {
            //有登录过
            disposable = Api.loginApi()
                .login(mobile, passWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading(false)
                    // Only code 1000 counts as success; a null reply makes it?.code null, which
                    // falls to the else branch.
                    if (it?.code == 1000) {
                        Constant.USER = it.data
                        Constant.login = true
                        startActivity<MainActivity>()
                        // The delay runs on a coroutine, so the link handling comes 200 ms after
                        // MainActivity has been started.
                        GlobalScope.launch {
                            delay(200)
                            shareCallback()
                        }
                        finish()
                    } else {
                        toast(it?.message.toString())
                        notLogin()
                    }
                }, {
                    // Any error from the login request takes the same fallback as a rejected
                    // login.
                    showLoading(false)
                    notLogin()
                })
        } else {
            //未登录跳转到主页
            notLogin()
        }
    }

    /**
     * Shared fallback for no saved credentials, a rejected login and a failed request: it waits
     * 800 ms before MainActivity and 200 ms more before shareCallback, so the splash shows for
     * about one second.
     */
    fun notLogin() {
        //未登录跳转到主页
        GlobalScope.launch {
            delay(800)
            startActivity<MainActivity>()
            //延时200
            delay(200)
            shareCallback()
            // On the path with no saved credentials, disposable is null and this does nothing.
            disposable?.dispose()
            finish()
        }
    }

    /**
     * Reads the link's "id" and "t" query values; with no link, a blank or non-numeric id or an
     * unmatched type nothing extra opens.
     */
    fun shareCallback() {
        var action = intent.action
        var scheme = intent.scheme
        var data = intent.data
        if (data != null) {
            var id = data.getQueryParameter("id")
            var type = data.getQueryParameter("t")
            loge("action: $action scheme: $scheme id: $id type: $type")
            if (id.isNullOrBlank()) {
                return
            }
            // The t value must equal the string form of one of these enum values; any other or
            // missing t opens nothing.
            when (type) {
                // Car screens take the id as Int, house screens as Long; an id that does not fit
                // opens nothing.
                CarType.RESHOUCHE.value.toString() -> {
                    startActivity<CarDetailsActivity>("car_id" to (id.toIntOrNull() ?: return))
                }
                CarType.KUCUNCHE.value.toString() -> {
                    startActivity<StockCarDetailsActivity>("car_id" to (id.toIntOrNull() ?: return))
                }
                CarType.ZHAIQUANCHE.value.toString() -> {
                    startActivity<CreditorCarDetailsActivity>("car_id" to (id.toIntOrNull() ?: return))
                }
                ProductType.ERSHOUFANG.value.toString() -> {
                    // For example, id=3000000000 opens a house screen here, but the car branches
                    // return because it exceeds the Int range.
                    startActivity<SaleHouseDetailsActivity>("houseId" to (id.toLongOrNull() ?: return))
                }
                ProductType.ZUFANG.value.toString() -> {
                    startActivity<RentHouseDetailsActivity>("houseId" to (id.toLongOrNull() ?: return))
                }
            }
        }
    }
}
