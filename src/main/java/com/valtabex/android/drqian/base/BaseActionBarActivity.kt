/*
 * Wraps every subclass layout in a shared frame that holds a toolbar, and gives subclasses
 * protected helpers to change the toolbar's title, colors, back button and right-hand button.
 * onCreate installs the shared frame as the real content view first. The overridden setContentView
 * then inflates the subclass layout into its contentLayout, so subclasses must call setContentView
 * only after super.onCreate. The default look is a white toolbar with a black title, black
 * right-hand text and the black back icon.
 */
package com.valtabex.android.drqian.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.utils.AndroidBottomSoftBar
import com.valtabex.android.drqian.utils.SystemBarHelper
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * Activity基类
 */
@SuppressLint("Registered")
open class BaseActionBarActivity : RxBaseActivity() {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the superclass version directly, because this class's override only adds views
        // into contentLayout, which does not exist until this frame is set.
        super.setContentView(R.layout.activity_actionbar_base)
        AndroidBottomSoftBar.assistActivity(findViewById<FrameLayout>(R.id.contentLayout), this)

        initActionBar()
        showWhiteActionBar()
    }

    override fun setContentView(layoutResID: Int) {
        // Inflating with a null parent drops the root view's layout_* attributes, so FrameLayout's
        // default layout params apply; each call adds another child rather than replacing the
        // previous one.
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        findViewById<FrameLayout>(R.id.contentLayout).addView(view)
    }


    private fun initActionBar() {
        // The toolbar's own title is cleared so that only the actionBarTitle TextView shows text.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<FrameLayout>(R.id.actionBarBackBtn).setOnClickListener {
            // Subscribers receive ACTIVITY_BACK before onBackPressed runs; only taps on this
            // button post it, while the system back key reaches onBackPressed without the event.
            EventBus.getDefault().post(EventState.ACTIVITY_BACK)
            onBackPressed()
        }

        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, findViewById<Toolbar>(R.id.toolbar))
        SystemBarHelper.setStatusBarDarkMode(this)

    }

    /**
     * 显示白色的ABBar
     */
    protected fun showWhiteActionBar() {
        showActionBar(true)
        findViewById<Toolbar>(R.id.toolbar).backgroundResource = R.color.white
        // Swaps which of the two back icon views is shown, so back_black is visible against the
        // white background.
        findViewById<ImageView>(R.id.back).visibility = View.GONE
        findViewById<ImageView>(R.id.back_black).visibility = View.VISIBLE
        findViewById<TextView>(R.id.actionBarTitle).textColor = Color.BLACK
        findViewById<TextView>(R.id.rightText).textColor = Color.BLACK
    }

    /**
     * 是否显示ActionBar
     */
    protected fun showActionBar(show: Boolean) {
        // GONE also frees the toolbar's space in the layout, unlike INVISIBLE.
        if (show) {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
        } else {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        }
    }

    /**
     * 是否显示左上方返回键
     */
    protected fun showBackButton(show: Boolean) {
        if (show) {
            findViewById<FrameLayout>(R.id.actionBarBackBtn).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.actionBarBackBtn).visibility = View.GONE
        }
    }

    /**
     * 设置ActionBar的标题
     */
    protected fun setActionBarTitle(title: String) {
        findViewById<TextView>(R.id.actionBarTitle).text = title
    }

    /**
     * 设置ActionBar的背景色
     */
    protected fun setActionBarColor(colorId: Int) {
        // Takes a color resource id, for example R.color.white, not a color value.
        findViewById<Toolbar>(R.id.toolbar).backgroundResource = colorId
    }

    /**
     * 设置ActionBar的Title字体颜色
     */
    protected fun setActionTitleColor(colorId: Int) {
        // Unlike setActionBarColor, this value is applied as an ARGB color int, for example
        // Color.BLACK, not as a resource id.
        findViewById<TextView>(R.id.actionBarTitle).textColor = colorId
    }

    /**
     * 设置Menu按钮是否显示
     */
    protected fun setConfirmButtonVisible(show: Boolean) {
        findViewById<FrameLayout>(R.id.rightLayout).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 设置Menu按钮能点击
     * 设置Menu按钮的点击事件
     */
    protected fun setConfirmButtonOnClickListener(listener: () -> Unit) {
        // Makes the button visible again even after setConfirmButtonVisible(false), and leaves the
        // current rightText unchanged.
        findViewById<FrameLayout>(R.id.rightLayout).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.rightLayout).setOnClickListener { listener() }
    }

    /**
     * 设置Menu按钮能点击
     * 设置Menu按钮的点击事件
     */
    protected fun setConfirmButtonOnClickListener(text: String, listener: () -> Unit) {
        // Replaces the rightText label before showing the button; a later call replaces the
        // previous click listener.
        findViewById<TextView>(R.id.rightText).text = text
        findViewById<FrameLayout>(R.id.rightLayout).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.rightLayout).setOnClickListener { listener() }
    }


}
