/*
 * Base activity that sets up shared machinery in onCreate: a translucent window, a locked
 * orientation, registration with ActivityCollector, a loading dialog that cannot be cancelled, an
 * RxPermissions instance and an AMap location client. The dialog, permission and location fields
 * are lateinit and assigned there, so subclasses may call the protected helpers only after
 * super.onCreate. The location helpers ask for permission, then start the shared client and report
 * each fix through a callback. The 60-second countdown posts every tick on EventBus and keeps its
 * subscription in a CompositeDisposable, which onDestroy clears before it stops location and
 * removes the activity from the collector.
 */
package com.valtabex.android.drqian.base

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.event.Countdown
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.utils.AndroidBottomSoftBar
import com.valtabex.android.drqian.utils.RxTimeHelper
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.valtabex.android.drqian.utils.Utils
import com.gw.swipeback.SwipeBackLayout
import com.gw.swipeback.WxSwipeBackLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.EventBus

@SuppressLint("Registered")
open class RxBaseActivity : RxAppCompatActivity() {

    /**
     * Mirrors whether the loading dialog is showing, so onBackPressed can ignore back presses
     * during loading.
     */
    private var isLoading = false
    /**
     * Stops a second countdown from starting while one runs; onSubscribe sets it, and completion
     * or error clears it.
     */
    private var isCountdown = false
    private lateinit var dialog: AlertDialog

    lateinit var rxPermissions: RxPermissions
        protected set

    /**
     * Assigned in onCreate; both location helpers and onDestroy depend on it.
     */
    private lateinit var mLocationClient: AMapLocationClient
    /**
     * One option object is shared by both helpers, and the once-mode flags that getOnceLocation
     * sets on it stay set for every later request.
     */
    private var mLocationOption = AMapLocationClientOption()

    /**
     * Holds the countdown subscriptions so onDestroy can dispose of them; clear() leaves the
     * container usable afterwards.
     */
    private val compositeDisposable = CompositeDisposable()

    @SuppressLint("CheckResult")
    protected fun getCoordinateLocation(locationCoordinate: (location: String) -> Unit) {
        // RxPermissions emits true only when both permissions are granted; otherwise nothing
        // starts and the callback is never invoked.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe {
                    if (it) {
                        mLocationClient.run {
                            setLocationOption(mLocationOption)
                            startLocation()
                            // Without once mode, the listener keeps firing at the 10-second
                            // interval and calls the callback each time; the string has the form
                            // "longitude,latitude", for example "116.4,39.9".
                            setLocationListener {
                                // Any non-zero errorCode counts as failure and is passed on as an
                                // empty string, so callers must check for it.
                                if (it.errorCode != 0) {
                                    locationCoordinate("")
                                } else {
                                    locationCoordinate("${it.longitude},${it.latitude}")
                                }
                            }
                        }
                    }
                }
    }

    @SuppressLint("CheckResult")
    protected fun getOnceLocation(locationCoordinate: (location: AMapLocation?) -> Unit) {
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe {
                    if (it) {
                        mLocationClient.run {
                            // These flags switch the shared client to a single fix and remain on
                            // the option object after this call.
                            mLocationOption.setOnceLocation(true)
                            mLocationOption.setOnceLocationLatest(true)
                            setLocationOption(mLocationOption)
                            startLocation()
                            setLocationListener {
                                if (it.errorCode != 0) {
                                    "高德错误代码: ${it.errorCode}, 日志: ${it.errorInfo}".loge()
                                    // A failed fix is logged and reported as null, so the callback
                                    // must handle null.
                                    locationCoordinate(null)
                                } else {
                                    locationCoordinate(it)
                                }
                            }
                        }
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun initGaoDeAMapLocationClient() {
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 10000 ms means a new fix every 10 seconds in continuous mode.
        mLocationOption.interval = 10000
        mLocationOption.isNeedAddress = true
        // Network timeout of 60000 ms, that is one minute.
        mLocationOption.httpTimeOut = 60000
        // The cache is turned off, so a fix is not served from earlier results.
        mLocationOption.isLocationCacheEnable = false
    }

    /**
     * Reapplies AutoSize's global density each time resources are requested, and then returns the
     * same converted resources.
     */
    override fun getResources(): Resources {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        return super.getResources()
    }

    override fun onDestroy() {
        // Disposes of any running countdown first, so no further COUNTDOWN events are posted for a
        // destroyed activity.
        compositeDisposable.clear()
        mLocationClient.stopLocation()
        ActivityCollector.removeActivity(this)
        super.onDestroy()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.convertActivityToTranslucent(this)
        super.onCreate(savedInstanceState)
        // API 26 keeps the orientation unspecified, all others are locked to portrait
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The steps after super.onCreate assign the lateinit fields that the helpers and onDestroy
        // rely on.
        ActivityCollector.addActivity(this)
        initLoadingDialog()
        rxPermissions = RxPermissions(this)
        initGaoDeAMapLocationClient()
    }

    protected fun setStatusBar(view: View) {
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, view)
        SystemBarHelper.setStatusBarDarkMode(this)
    }

    override fun onResume() {
        // Reapplies the density adaptation every time the activity resumes.
        AutoSize.autoConvertDensityOfGlobal(this)
        super.onResume()
    }

    private fun initLoadingDialog() {
        val builder = AlertDialog.Builder(this, R.style.TransparentDialog)
        builder.setView(layoutInflater.inflate(R.layout.dialog_loading_layout, null))
        // The dialog is not cancelable, so it ignores back and outside touches; only
        // showLoadingProgressBar(false) dismisses it.
        builder.setCancelable(false)

        dialog = builder.create()
        // A dim of 0 leaves the screen behind the transparent spinner undarkened.
        dialog.window.setDimAmount(0f)
        dialog.window.setBackgroundDrawableResource(R.drawable.background_transparent)
    }

    fun showLoadingProgressBar(show: Boolean) {
        isLoading = show
        if (show) dialog.show() else dialog.dismiss()
    }

    override fun onBackPressed() {
        // While loading is true, the back press is dropped completely.
        if (!isLoading) super.onBackPressed()
    }

    @SuppressLint("CheckResult")
    protected fun countdown60() {
        // If a countdown is already running, the call does nothing; onSubscribe sets the flag
        // before the first tick.
        if (!isCountdown)
            RxTimeHelper.countdown(60).subscribe(object : Observer<Int> {
                override fun onNext(t: Int) {
                    // Each value t from RxTimeHelper is posted as a COUNTDOWN event that wraps
                    // Countdown(t).
                    EventBus.getDefault().post(EventMessage(EventState.COUNTDOWN, Countdown(t)))
                }

                override fun onComplete() {
                    isCountdown = false
                }

                override fun onSubscribe(d: Disposable) {
                    isCountdown = true
                    // Registering the disposable lets onDestroy stop the countdown early.
                    compositeDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                    isCountdown = false
                }

            })
    }

    protected fun setSwipeBack(directionMode: Int, isSwipeFromEdge: Boolean) {
        val layout = SwipeBackLayout(this)
        layout.setDirectionMode(directionMode)
        layout.setSwipeFromEdge(isSwipeFromEdge)
        // Mask alpha 180 of 255 shades the previous screen during the swipe, and factor 0.5 sets
        // the swipe-back factor.
        layout.setMaskAlpha(180)
        layout.setSwipeBackFactor(0.5f)
        layout.attachToActivity(this)
    }

    protected fun setWxSwipeBack() {
        // Only on API 18 exactly is the plain SwipeBackLayout used instead of WxSwipeBackLayout.
        val layout = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) SwipeBackLayout(this) else WxSwipeBackLayout(this)
        layout.setDirectionMode(1)
        layout.setSwipeFromEdge(true)
        layout.setMaskAlpha(180)
        layout.setSwipeBackFactor(0.5f)
        layout.attachToActivity(this)
    }

    /**
     * The platform can throw IllegalStateException here, for example on the assignment in
     * onCreate; it is swallowed, and the request then simply has no effect.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        try {
            super.setRequestedOrientation(requestedOrientation)
        } catch (e: IllegalStateException) {
        }

    }

    protected fun assistActivity(view: View) {
        AndroidBottomSoftBar.assistActivity(view, this)
    }
}
