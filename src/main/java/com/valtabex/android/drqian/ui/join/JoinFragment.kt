/*
 * Shows two child fragments as tabs: a FragmentPagerAdapter over childFragmentManager serves them
 * to viewPager, and tabLayout is bound to that pager.
 */
package com.valtabex.android.drqian.ui.join

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.ui.join.franchisee.JoinFranchiseeFragment
import com.valtabex.android.drqian.ui.join.member.JoinMemberFragment
import kotlinx.android.synthetic.main.fragment_join.*

class JoinFragment : RxBaseLazyFragment() {


    // The titles are matched to mFragments by index, so both must keep the same length, or
    // getPageTitle reads past the array.
    private val mTitles = arrayOf("城市加盟商", "会员入驻")

    // The adapter returns these same two instances for their positions.
    private val mFragments = arrayListOf<Fragment>(
        JoinFranchiseeFragment(),
        JoinMemberFragment()
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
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
        // This call comes after the adapter is assigned, so tabLayout can take the page count and
        // titles from it.
        tabLayout.setViewPager(viewPager)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_join
    }
}
