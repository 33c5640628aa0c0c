/*
 * Sets up process-wide services for the app. Construction publishes the object as the shared
 * instance, sets up swipe-back activity tracking and multidex, and installs a handler that logs
 * uncaught exceptions on the main thread. onCreate then registers with WeChat, switches screen
 * adaptation to millimetre subunits, starts a three-second clock broadcast on the default
 * EventBus, and initialises JPush.
 */
package com.valtabex.android.drqian

import android.os.Handler
import android.os.Looper
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.gw.swipeback.tools.WxSwipeBackActivityManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wanjian.cockroach.Cockroach
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits
import org.greenrobot.eventbus.EventBus

class AppApplication : MultiDexApplication() {

    companion object {
        /**
         * Assigned in init, so it is readable before onCreate runs.
         */
        lateinit var instance: AppApplication
    }

    init {
        instance = this
        //手势右滑关闭
        WxSwipeBackActivityManager.getInstance().init(this)
        //分dex支持
        MultiDex.install(this)
        //异常捕获
        Cockroach.install(object : Cockroach.ExceptionHandler {
            override fun handlerException(thread: Thread, throwable: Throwable) {
                // Posting to the main looper makes the log run on the main thread, whichever
                // thread threw.
                Handler(Looper.getMainLooper()).post(Runnable {
                    try {
                        Log.e("AndroidRuntime", "--->CockroachException:$thread<---", throwable)
                    } catch (e: Throwable) {
                        Log.e("TAGTAG", "ignored")
                    }

                })
            }
        })
    }

    //初始化wxsdk相关
    //需要在应用注册到微信开发平台
    private lateinit var iwxapi: IWXAPI
    /**
     * Holds the subscription to the clock started in onCreate.
     */
    private var disposable: Disposable? = null
    override fun onCreate() {
        super.onCreate()
        //将应用注册到微信
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        iwxapi.registerApp(Constant.WECHAT_APP_ID)
        //初始化适配
        AutoSizeConfig.getInstance().unitsManager.setSupportDP(false)
            .setSupportSP(false)
            .setSupportSubunits(Subunits.MM)
        // The first tick comes after 3 s, then one every 3 s, each posting CLOCK with the current
        // epoch milliseconds from a background thread.
        disposable = Observable.interval(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe {
                EventBus.getDefault().post(EventMessage(EventState.CLOCK, System.currentTimeMillis()))
            }
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }
}
