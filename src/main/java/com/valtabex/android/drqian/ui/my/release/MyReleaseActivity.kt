/*
 * Shows the user's own releases as three swipeable pages under a tab strip. onCreate sets the
 * layout, the action bar title and swipe-back. It then installs a pager adapter that serves the
 * fixed fragment list and its matching titles. Finally it binds the tab strip to the pager.
 */
package com.valtabex.android.drqian.ui.my.release

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.ui.my.release.car.ReleaseCarFragment
import com.valtabex.android.drqian.ui.my.release.house.ReleaseHouseFragment
import com.valtabex.android.drqian.ui.my.release.loan.ReleaseLoanFragment
import kotlinx.android.synthetic.main.activity_my_release.*

class MyReleaseActivity : BaseActionBarActivity() {
    // Titles line up with mFragments by index, so both arrays must keep the same order and length.
    private val mTitles = arrayOf("车子", "房屋", "贷款")
    private val mFragments = arrayListOf<Fragment>(ReleaseCarFragment(), ReleaseHouseFragment(), ReleaseLoanFragment())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_release)
        setActionBarTitle("我的发布")
        setWxSwipeBack()

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

            // The page count comes from mFragments, so a shorter mTitles would throw an index
            // error here.
            override fun getPageTitle(position: Int): CharSequence? {
                return mTitles[position]
            }


        }


        tabLayout.setViewPager(viewPager)
    }

    // Forwards to the top-level showLoading function, passing this activity as its first argument.
    fun showLoading(isShow: Boolean) {
        showLoading(this@MyReleaseActivity, isShow)
    }
}
