/*
 * Base fragment that inflates the layout id returned by setContentView and creates its
 * RxPermissions in onCreateView. It tracks visibility through setUserVisibleHint and calls
 * lazyLoad, which goes on only when both isPrepared and isVisibled are true. Nothing here sets
 * isPrepared, so subclasses must set it once their views exist. Further helpers wrap the status
 * bar, the MProgressDialog loader, AutoSize density and access to the activity and context.
 */
package com.valtabex.android.drqian.base

import android.app.ActionBar
import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valtabex.android.drqian.utils.AndroidBottomSoftBar
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.maning.mndialoglibrary.MProgressDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxFragment
import me.jessyan.autosize.AutoSize

abstract class RxBaseLazyFragment : RxFragment() {

    /**
     * Stays false until a subclass sets it, so lazyLoad stops at its guard until then.
     */
    protected var isPrepared = false
    protected var isVisibled = false

    lateinit var rxPermissions: RxPermissions
        protected set

    @LayoutRes
    protected abstract fun setContentView(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned on each view creation; using rxPermissions before the first onCreateView
        // throws.
        rxPermissions = RxPermissions(this)
        return inflater.inflate(setContentView(), container, false)
    }

    protected fun setStatusBar(view: View) {
        SystemBarHelper.immersiveStatusBar(activity, 0f)
        SystemBarHelper.setHeightAndPadding(activity, view)
        SystemBarHelper.setStatusBarDarkMode(activity)
    }

    override fun onResume() {
        AutoSize.autoConvertDensityOfGlobal(activity)
        super.onResume()
    }

    /**
     * This hint can arrive before onCreateView; lazyLoad then stops because isPrepared is still
     * false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            isVisibled = true
            lazyLoad()
        } else isVisibled = false
    }

    protected fun lazyLoad() {
        if (!isPrepared || !isVisibled) return

    }


    protected fun showLoading(show: Boolean) {
        if (show) {
            // Shows the loader with an empty message; the two-argument overload takes a custom
            // one.
            MProgressDialog.showProgress(activity, "")
        } else {
            MProgressDialog.dismissProgress()
        }
    }

    protected fun showLoading(show: Boolean, msg: String) {
        if (show) {
            MProgressDialog.showProgress(activity, msg)
        } else {
            MProgressDialog.dismissProgress()
        }
    }

    /**
     * Null while the fragment is not attached.
     */
    val supportActivity: FragmentActivity?
        get() = super.getActivity()

    /**
     * The !! throws when the fragment is not attached to a context.
     */
    val applicationContext: Context
        get() = super.getContext()!!.applicationContext

    /**
     * This is the framework ActionBar, null when the theme has none; supportActivity!! throws
     * when detached.
     */
    val supportActionBar: ActionBar?
        get() = supportActivity!!.getActionBar()

    /**
     * The fragment's view; throws when there is none yet (support 28's Fragment lacks this).
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    protected fun assistActivity(view: View) {
        AndroidBottomSoftBar.assistActivity(view, activity)
    }
}
