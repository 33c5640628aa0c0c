/*
 * Shows a loan calculator as three swipeable pages (commercial, provident fund and combined loan)
 * under a sliding tab strip. When the intent extra isCar is true, the tab strip is hidden,
 * setScroll(false) is called on the pager, and the commercial page is built with argument 1
 * instead of 4. The fragment list is filled first, then the adapter reads from it, so the list
 * must be complete before the adapter is set.
 */
package com.valtabex.android.drqian.ui.homepage.car

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.ui.homepage.calculator.CommercialLoanFragment
import com.valtabex.android.drqian.ui.homepage.calculator.PortfolioLoanFragment
import com.valtabex.android.drqian.ui.homepage.calculator.ProvidentFundLoanFragment
import com.valtabex.android.drqian.weight.NoScrollViewPager
import com.flyco.tablayout.SlidingTabLayout

class LoanCalculatorActivity : BaseActionBarActivity() {
    private val mTitles = arrayOf("商业贷款", "公积金贷款", "组合贷款")
    private val mFragments = ArrayList<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_calculator)
        setActionBarTitle("贷款计算器")
        // If the extra is missing, the default of false gives the normal three-tab layout.
        if(intent.getBooleanExtra("isCar", false)){
            findViewById<SlidingTabLayout>(R.id.tabLayout).visibility = View.GONE
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(false)
            mFragments.add(CommercialLoanFragment.newInstance(1))
        }else{
            mFragments.add(CommercialLoanFragment.newInstance(4))
        }
        mFragments.add(ProvidentFundLoanFragment())
        mFragments.add(PortfolioLoanFragment())

        val viewPager = findViewById<NoScrollViewPager>(R.id.viewPager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = mFragments[position]

            override fun getCount(): Int = mFragments.size

            // Titles are indexed by the same position as mFragments, so both must keep the same
            // order and length of three.
            override fun getPageTitle(position: Int) = mTitles[position]
        }
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(viewPager)
        // With three pages, a limit of 2 keeps all three fragments alive, so switching tabs never
        // rebuilds a page.
        viewPager.offscreenPageLimit = 2
        setWxSwipeBack()
    }

}
