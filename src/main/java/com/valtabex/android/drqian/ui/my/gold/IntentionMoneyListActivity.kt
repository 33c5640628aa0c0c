/*
 * Shows intention-money records on two tabs, seller first and buyer second, each an
 * IntentionMoneyListFragment served by a FragmentPagerAdapter with titles from a parallel array.
 * Back navigation is redirected: onBackPressed skips super and instead posts
 * EventState.ACTIVITY_BACK on the default EventBus, so this screen does not finish itself on back.
 * The toolbar back button is rewired to the same method.
 */
package com.valtabex.android.drqian.ui.my.gold

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.widget.FrameLayout
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import kotlinx.android.synthetic.main.activity_intention_money_list.*
import org.greenrobot.eventbus.EventBus

/**
 * 意向金列表页面
 */
class IntentionMoneyListActivity : BaseActionBarActivity() {

    companion object {
        const val TYPE_BUYER = 0
        const val TYPE_SELLER = 1
    }

    private val mTitles = arrayOf("我卖出的", "我买到的")
    /**
     * Order must match mTitles: index 0 is the seller list, index 1 the buyer list.
     */
    private val mFragments: ArrayList<Fragment> = arrayListOf(
        IntentionMoneyListFragment.newInstance(TYPE_SELLER),
        IntentionMoneyListFragment.newInstance(TYPE_BUYER)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intention_money_list)
        setActionBarTitle("意向金")
        setWxSwipeBack()
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = mFragments[position]
            override fun getCount() = mFragments.size
            override fun getPageTitle(position: Int) = mTitles[position]
        }
        tabLayout.setViewPager(viewPager)
        // With only two pages, a limit of 1 keeps the unseen tab's fragment alive while the other
        // is shown.
        viewPager.offscreenPageLimit = 1
        // The toolbar back goes through onBackPressed alone, so it posts one ACTIVITY_BACK as the
        // hardware back does (the base class's listener posts one more before onBackPressed).
        findViewById<FrameLayout>(R.id.actionBarBackBtn).setOnClickListener { onBackPressed() }
    }

    /**
     * No super call, so the default finish never happens here; the posted event is the only effect
     * of a back press.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(EventState.ACTIVITY_BACK)
    }
}
