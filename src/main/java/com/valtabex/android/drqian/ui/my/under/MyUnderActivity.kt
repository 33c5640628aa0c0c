/*
 * Shows three fragments in a swipeable pager with a tab strip. The adapter serves each page by
 * index from mFragments and labels it from mTitles at the same index. The tab strip is bound only
 * after the adapter is set.
 */
package com.valtabex.android.drqian.ui.my.under

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.ui.my.under.car.UnderCarFragment
import com.valtabex.android.drqian.ui.my.under.house.UnderHouseFragment
import com.valtabex.android.drqian.ui.my.under.loan.UnderLoanFragment
import kotlinx.android.synthetic.main.activity_my_under.*

class MyUnderActivity : BaseActionBarActivity() {


    // Tab labels must line up index for index with mFragments. getPageTitle indexes this array
    // with the fragment position, so a shorter array would throw.
    private val mTitles = arrayOf("车子", "房屋", "贷款")

    // The fragments are created once with the activity. getCount takes its size from this list, so
    // adding a page here also needs a matching title.
    private val mFragments = arrayListOf<Fragment>(UnderCarFragment(), UnderHouseFragment(), UnderLoanFragment())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_under)
        setActionBarTitle("我的下架")
        setWxSwipeBack()
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {


            override fun getItem(position: Int): Fragment = mFragments[position]

            override fun getCount(): Int = mFragments.size

            override fun getPageTitle(position: Int): CharSequence? = mTitles[position]
        }

        // Runs after the adapter is assigned, so the tab strip can read the page count and titles
        // from it.
        tabLayout.setViewPager(viewPager)
    }

}
