/*
 * Shows two pages of expense records in a swipeable pager with a tab strip. The pager adapter
 * returns fragments and titles by position from two parallel collections. The tab strip is bound
 * to the pager only after the adapter is set, so it has pages and titles to show.
 */
package com.valtabex.android.drqian.ui.my.expenses

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import kotlinx.android.synthetic.main.activity_expenses_record.*

class ExpensesRecordActivity : BaseActionBarActivity() {

    // Indexed by the same position as mFragments, so both must keep the same length and order.
    private val mTitles = arrayOf("我是买家", "我是卖家")

    // Both fragments are built once with the activity, and getItem hands back these same
    // instances.
    private val mFragments: ArrayList<Fragment> = arrayListOf(
        BuyerExpensesRecordFragment(),
        SellerExpensesRecordFragment())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expenses_record)
        setActionBarTitle("交易明细")
        setWxSwipeBack()

        viewPager.adapter = object :
            FragmentPagerAdapter(supportFragmentManager) {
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

        // Called after the adapter is assigned so the tabs can read the page count and titles.
        tabLayout.setViewPager(viewPager)
    }
}
