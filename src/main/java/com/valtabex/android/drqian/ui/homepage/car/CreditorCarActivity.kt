/*
 * Shows two CarFilterFragment pages, one for debt cars and one for bank-auction cars, in a
 * ViewPager bound to tabLayout. The fragments are built with the activity and served by position
 * from mFragments, whose order must match mTitles. The back button and system back do not finish
 * the activity; both post EventState.ACTIVITY_BACK on the default EventBus for a subscriber to
 * handle.
 */
package com.valtabex.android.drqian.ui.homepage.car

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import kotlinx.android.synthetic.main.activity_creditor_car.*
import org.greenrobot.eventbus.EventBus

class CreditorCarActivity : BaseActionBarActivity() {
    private val mTitles = arrayOf("债权车辆", "银行拍卖")
    private val mFragments = arrayListOf<Fragment>(CarFilterFragment.newInstance(CarFilterFragment.DEBT_CAR),
            CarFilterFragment.newInstance(CarFilterFragment.DEBT_CAR_BANK))
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creditor_car)
        showActionBar(false)
        backBtn.setOnClickListener { onBackPressed() }
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Titles are looked up by the same index as mFragments, so adding a page without
                // adding a title makes this throw out of bounds.
                return mTitles[position]
            }

        }
        tabLayout.setViewPager(viewPager)
        setWxSwipeBack()

    }

    /**
     * super is not called, so a back press never closes this activity directly.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(EventState.ACTIVITY_BACK)
    }

    companion object {
        const val CREDITOR_CAR=0
        const val CREDITOR_CAR_BANK=1
    }

}
