/*
 * Hosts four loan-form fragments in a ViewPager under a tab bar. Titles, tab entities and
 * fragments are paired by index. Selecting a tab moves the pager, and swiping the pager moves the
 * tab, so the two stay in step. onResume reapplies AutoSize's global density conversion each time
 * the screen returns.
 */
package com.valtabex.android.drqian.ui.homepage.loan.mortgage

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
import kotlinx.android.synthetic.main.activity_mortgage_loan.*
import me.jessyan.autosize.AutoSize

class MortgageLoanActivity : RxBaseActivity() {

    /**
     * mTitles and mFragments must keep the same length and order, because getPageTitle indexes
     * mTitles with pager positions from 0 to mFragments.size - 1.
     */
    private val mTitles = arrayOf("车辆", "房屋", "土地", "有价证券")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * The fragments are created once with the activity, and the adapter hands back these same
     * instances.
     */
    private val mFragments = arrayListOf<Fragment>(CarLoanFragment(), HouseLoanFragment(), LandLoanFragment(), SecuritiesLoanFragment())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mortgage_loan)
        initActionBar()
        setWxSwipeBack()
        // One TabEntity is built per title, passing 0 for its two numeric arguments.
        mTitles.forEachIndexed { index, _ ->
            mTabEntities.add(TabEntity(mTitles[index], 0, 0))
        }
        tabLayout.setTabData(mTabEntities)
        viewPager.adapter =
                object : FragmentPagerAdapter(supportFragmentManager) {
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
        // This listener is one half of the two-way sync, and reselecting the current tab does
        // nothing.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // This listener is the other half, so a swipe moves the tab indicator too.
                tabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onResume() {
        super.onResume()
        AutoSize.autoConvertDensityOfGlobal(this)
    }

    private fun initActionBar() {
        // The default title is cleared before setSupportActionBar so only the custom
        // actionBarTitle text shows.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        // The toolbar's height and padding are set after the status bar is made immersive with 0f.
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        SystemBarHelper.setStatusBarDarkMode(this)
        toolbar.setBackgroundResource(R.color.white)
        // One back icon is hidden and the other shown to suit the white toolbar, and the back
        // button routes to onBackPressed.
        back.visibility = View.GONE
        back_black.visibility = View.VISIBLE
        actionBarTitle.setTextColor(Color.BLACK)
        actionBarTitle.text = "抵押咨询"
        actionBarBackBtn.setOnClickListener { onBackPressed() }
    }
}
