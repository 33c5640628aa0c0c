/*
 * Builds a two-tab screen: a ViewPager serves two DepositFragment pages, created with TYPE_SELLER
 * and TYPE_BUYER, and a SlidingTabLayout is bound to it as the tab strip.
 */
package com.valtabex.android.drqian.ui.my.deposit

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.flyco.tablayout.SlidingTabLayout
import kotlinx.android.synthetic.main.activity_deposit.*

class DepositActivity : BaseActionBarActivity() {

    companion object {
        const val TYPE_BUYER = 0
        const val TYPE_SELLER = 1
    }

    private val mTitles = arrayOf("我卖出的", "我买到的")
    // The adapter indexes mTitles and mFragments by the same position, so both must keep the same
    // length and order; the seller page comes first.
    private val mFragments = arrayListOf(DepositFragment.newInstance(TYPE_SELLER), DepositFragment.newInstance(TYPE_BUYER))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)
        setActionBarTitle("定金")
        setWxSwipeBack()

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
        // The adapter is set first, so the tab strip can read its labels from getPageTitle.
        tabLayout.setViewPager(viewPager)
    }


}
