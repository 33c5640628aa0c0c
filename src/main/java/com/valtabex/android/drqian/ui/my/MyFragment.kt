/*
 * Shows the signed-in user's profile header (avatar, name and points) and a set of rows that open
 * account screens. Most rows pass through loggedIn first, so a guest goes to the login screen
 * instead. The header is refreshed both in onResume and when a hidden fragment is shown again,
 * reading the cached Constant.USER and fetching points from Api. Each points request runs on the
 * io scheduler, updates the view on the main thread, and is kept in compositeDisposable until
 * onDestroy clears it.
 */
package com.valtabex.android.drqian.ui.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.loadHeadImage
import com.valtabex.android.drqian.ui.login.LoginActivity
import com.valtabex.android.drqian.ui.my.deposit.DepositActivity
import com.valtabex.android.drqian.ui.my.expenses.ExpensesRecordActivity
import com.valtabex.android.drqian.ui.my.finished.FinishedOrderActivity
import com.valtabex.android.drqian.ui.my.gold.IntentionMoneyListActivity
import com.valtabex.android.drqian.ui.my.info.PersonalInformationActivity
import com.valtabex.android.drqian.ui.my.integral.IntegralActivity
import com.valtabex.android.drqian.ui.my.release.MyReleaseActivity
import com.valtabex.android.drqian.ui.my.settings.SystemSettingsActivity
import com.valtabex.android.drqian.ui.my.under.MyUnderActivity
import com.valtabex.android.drqian.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class MyFragment : RxBaseLazyFragment() {

    /**
     * Collects every points request; nothing is removed until onDestroy, so each resume or show
     * adds one more.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun setContentView() = R.layout.fragment_my

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // this.view is already set when onViewCreated runs, because it is called after
        // onCreateView returns the layout.
        this.view!!.findViewById<ConstraintLayout>(R.id.personalInfoLayout).setOnClickListener { if (loggedIn()) startActivity<PersonalInformationActivity>() }
        // This label is also the one getIntegral rewrites, so tapping the points text opens the
        // same screen as the myIntegral row.
        this.view!!.findViewById<TextView>(R.id.integral).setOnClickListener { if (loggedIn()) startActivity<IntegralActivity>() }
        this.view!!.findViewById<LinearLayout>(R.id.intentionalGoldLayout).setOnClickListener { if (loggedIn()) startActivity<IntentionMoneyListActivity>() }
        this.view!!.findViewById<LinearLayout>(R.id.depositLayout).setOnClickListener { if (loggedIn()) startActivity<DepositActivity>() }
        this.view!!.findViewById<LinearLayout>(R.id.finishedLayout).setOnClickListener {
            if (loggedIn()) startActivity<FinishedOrderActivity>()
        }
        this.view!!.findViewById<ConstraintLayout>(R.id.myRelease).setOnClickListener {
            if (loggedIn()) startActivity<MyReleaseActivity>()
        }
        this.view!!.findViewById<ConstraintLayout>(R.id.myUnder).setOnClickListener {
            if (loggedIn()) startActivity<MyUnderActivity>()
        }
        this.view!!.findViewById<ConstraintLayout>(R.id.myIntegral).setOnClickListener {
            if (loggedIn()) startActivity<IntegralActivity>()
        }
        this.view!!.findViewById<ConstraintLayout>(R.id.expensesRecord).setOnClickListener {
            if (loggedIn()) startActivity<ExpensesRecordActivity>()
        }
        // Settings open even with no token.
        this.view!!.findViewById<ConstraintLayout>(R.id.systemSettings).setOnClickListener {
            startActivity<SystemSettingsActivity>()
        }
    }

    /**
     * The rows above, but the settings, need a user: a guest is sent to log in instead, as the
     * home page's loan tiles do.
     */
    private fun loggedIn(): Boolean {
        // isBlank treats an empty or whitespace-only token as logged out; the toast asks the user
        // to log in first.
        if (Constant.TOKEN.isBlank()) {
            toast("请先登录")
            startActivity<LoginActivity>()
            return false
        }
        return true
    }

    /**
     * Showing or hiding through a fragment transaction does not call onResume, so the header is
     * refreshed here as well when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            getIntegral()
            Constant.USER?.headImage
                .loadHeadImage(view!!.findViewById<CircleImageView>(R.id.avatar))
            // With no cached user or no name, the placeholder nickname text is shown.
            view!!.findViewById<TextView>(R.id.name).text = Constant.USER?.name ?: "昵称"
        }
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        getIntegral()
        Constant.USER?.headImage
            .loadHeadImage(view!!.findViewById<CircleImageView>(R.id.avatar))
        view!!.findViewById<TextView>(R.id.name).text = Constant.USER?.name ?: "昵称"
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
        // clear disposes all pending points requests but leaves the container reusable.
        compositeDisposable.clear()
    }

    @SuppressLint("SetTextI18n")
    private fun getIntegral() {
        // Each call starts a fresh request; the result only sets the points label.
        compositeDisposable.add(Api.api().getIntegralList(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it != null) {
                        // A missing integral falls back to 0 before formatting, so the label shows
                        // 0 points rather than null.
                        view!!.findViewById<TextView>(R.id.integral).text =
                            "积分: ${Utils.subZeroAndDot((it.data.integral ?: 0).toString())}分"
                    }
                }, {
                    // errors are ignored
                })
        )
    }

}
