/*
 * Hosts three sale-form fragments (used car, creditor car, special-price new car) in a ViewPager
 * tied to a tab bar. Each fragment gets the same car id and car type extras. A tab click moves the
 * pager and a page change moves the tab, and both update the toolbar title through setPageTitle.
 * The starting page comes from the car type extra. Edit mode hides the tab bar. loading and
 * dismissLoading drive a non-cancelable dialog that is built in onCreate.
 */
package com.valtabex.android.drqian.ui.release.car

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.ui.TabEntity
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_sale_used_car.*
import me.jessyan.autosize.AutoSize
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class SaleUsedCarActivity : RxBaseActivity() {
    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        const val CAR_TYPE = "car_type"
        const val CAR_ID = "car_id"
        const val IS_EDIT = "is_edit"
    }

    /**
     * lateinit: loading() or dismissLoading() before initLoadingDialog has run would throw.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Title order matches the fragment order and setPageTitle's positions, so tab index equals
     * page index.
     */
    private val mTitles = arrayOf("二手车", "债权车", "特价新车")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_used_car)

        initActionBar()
        initLoadingDialog()
        setWxSwipeBack()

        // Missing extras default to 0.
        mFragments.add(SaleUsedCarFragment.newInstance(intent.getIntExtra(CAR_ID, 0), intent.getIntExtra(CAR_TYPE, 0)))
        mFragments.add(SaleCreditorCarFragment.newInstance(intent.getIntExtra(CAR_ID, 0), intent.getIntExtra(CAR_TYPE, 0)))
        mFragments.add(SaleStockCarFragment.newInstance(intent.getIntExtra(CAR_ID, 0), intent.getIntExtra(CAR_TYPE, 0)))

        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], 0, 0))
        }
        tabLayout.setTabData(mTabEntities)

        // Returns the fragments built above instead of creating them per position.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mTitles[position]
            }
        }
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
                setPageTitle(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
                setPageTitle(position)
            }
        })

        // Car type 1 opens the third tab and car type 2 the second
        val carType = intent.getIntExtra(CAR_TYPE, 0)
        // The listeners are already registered here, so moving to page 1 or 2 fires onPageSelected
        // and updates the title. Type 0, or any other value, leaves page 0 with the title set in
        // initActionBar.
        when (carType) {
            0 -> {
                viewPager.currentItem = carType
                tabLayout.currentTab = carType
            }
            1 -> {
                viewPager.currentItem = 2
                tabLayout.currentTab = 2
            }
            2 -> {
                viewPager.currentItem = 1
                tabLayout.currentTab = 1
            }
        }
        // Runs after the initial page is chosen, so "编辑" replaces the page title set by that
        // selection.
        if (intent.getBooleanExtra(IS_EDIT, false)) {
            tabLayout.visibility = View.GONE
            actionBarTitle.text = "编辑"
        }

    }

    override fun onResume() {
        super.onResume()
        // Reapplies the AutoSize global density each time the screen returns to the foreground.
        AutoSize.autoConvertDensityOfGlobal(this)
    }

    private fun setPageTitle(position: Int) {
        // Positions outside 0..2 leave the title unchanged.
        when (position) {
            0 -> {
                actionBarTitle.text = "出售二手车"
            }
            1 -> {
                actionBarTitle.text = "出售债权车"
            }
            2 -> {
                actionBarTitle.text = "出售特价新车"
            }
        }
    }

    private fun initActionBar() {
        // The toolbar's own title is cleared so only actionBarTitle shows text.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        SystemBarHelper.setStatusBarDarkMode(this)
        toolbar.backgroundResource = R.color.white
        back.visibility = View.GONE
        back_black.visibility = View.VISIBLE
        actionBarTitle.textColor = Color.BLACK
        // Matches page 0, which is the page shown when no selection change occurs.
        actionBarTitle.text = "出售二手车"
        actionBarBackBtn.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initLoadingDialog() {
        val builder = AlertDialog.Builder(this, R.style.TransparentDialog)
        builder.setView(layoutInflater.inflate(R.layout.dialog_loading_layout, null))
        // Back presses and outside taps cannot close it, so it stays up until dismissLoading is
        // called.
        builder.setCancelable(false)
        dialog = builder.create()
        dialog.window.setBackgroundDrawableResource(R.drawable.background_transparent)
    }

    fun loading() {
        dialog.show()
    }

    fun dismissLoading() {
        dialog.dismiss()
    }
}
