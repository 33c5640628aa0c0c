/*
 * Shows completed orders on two tabbed pages, one FinishedOrderFragment per role, in a ViewPager
 * bound to the tab strip. The fragments are created with the activity and served by index from a
 * FragmentPagerAdapter. That adapter takes its titles from a parallel array, so mFragments and
 * mTitles must stay in the same order.
 */
package com.valtabex.android.drqian.ui.my.finished

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import kotlinx.android.synthetic.main.activity_finished_order.*

/**
 * 已完成页面
 */
class FinishedOrderActivity : BaseActionBarActivity() {

    companion object {
        const val TYPE_SELLER = 1
        const val TYPE_BUYER = 0
    }

    private val mTitles = arrayOf("我卖出的", "我买到的")
    // Index 0 is the seller list and index 1 the buyer list, matching the titles "sold by me" and
    // "bought by me".
    private val mFragments: ArrayList<Fragment> = arrayListOf(
        FinishedOrderFragment.newInstance(TYPE_SELLER),
        FinishedOrderFragment.newInstance(TYPE_BUYER)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finished_order)
        setActionBarTitle("已完成")
        setWxSwipeBack()
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = mFragments[position]
            override fun getCount() = mFragments.size
            override fun getPageTitle(position: Int) = mTitles[position]
        }
        tabLayout.setViewPager(viewPager)
    }
}
