/*
 * Collects a self-description, a contact name and a mobile number from the form, checks them, and
 * posts them with the selected city as a securities mortgage loan request. The submit card starts
 * the flow, which builds the request object in submit(). The request runs on the io scheduler and
 * its result is handled on the main thread. A server code of 1000 closes the host activity. The
 * subscription lives in compositeDisposable until onDestroy clears it.
 */
package com.valtabex.android.drqian.ui.homepage.loan.mortgage

import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.isMobileNO
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.qianboshi.core.dto.MortgageSecuritiesDto
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.support.v4.toast

class SecuritiesLoanFragment : RxBaseLazyFragment() {

    /**
     * clear() disposes the held request but leaves the container open, so later submits can still
     * be added to it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<CardView>(R.id.submit).setOnClickListener {
            submit()
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_securities_loan
    }

    override fun onResume() {
        super.onResume()
        // A ScrollView takes focus in touch mode only with isFocusableInTouchMode set, so both
        // flags are set before requestFocus, and again on every resume.
        requireView().findViewById<ScrollView>(R.id.container).isFocusable = true
        requireView().findViewById<ScrollView>(R.id.container).isFocusableInTouchMode = true
        requireView().findViewById<ScrollView>(R.id.container).requestFocus()
    }

    private fun submit() {
        // The checks run in order and return at the first failure with its own toast, so a tap
        // shows at most one message; blank means empty or whitespace only.
        if (requireView().findViewById<EditText>(R.id.description).text.toString().isBlank()) {
            toast("请填写自我描述")
            return
        }
        if (requireView().findViewById<EditText>(R.id.userNameEdit).text.toString().isBlank()) {
            toast("请填写联系人姓名")
            return
        }
        if (requireView().findViewById<EditText>(R.id.mobileEdit).text.toString().isBlank()) {
            toast("请填写联系方式")
            return
        }
        // The check short-circuits: a 10-character entry fails on length before isMobileNO runs,
        // and an entry of 11 or more characters must also pass isMobileNO.
        if (requireView().findViewById<EditText>(R.id.mobileEdit).text.toString().length < 11 || !isMobileNO(
                requireView().findViewById<EditText>(R.id.mobileEdit).text.toString()
            )
        ) {
            toast("手机号输入不合法")
            return
        }

        // Loading is hidden again in both the success and the error callback.
        showLoading(true)
        val dto = MortgageSecuritiesDto()
        // The city is read from Constant.SELECTED_CITY when the user submits, not when the
        // fragment is created.
        dto.cityName = Constant.SELECTED_CITY
        dto.description = requireView().findViewById<EditText>(R.id.description).text.toString()
        dto.userName = requireView().findViewById<EditText>(R.id.userNameEdit).text.toString()
        dto.mobile = requireView().findViewById<EditText>(R.id.mobileEdit).text.toString()
        // toRequestBody serializes the dto; observeOn puts toast and finish on the UI thread.
        compositeDisposable.add(Api.api().addSecuritiesMortgageLoan(toRequestBody(dto))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    showLoading(false)
                    // A null result only hides the loading state and shows no message.
                    if (it != null) {
                        // On code 1000 the server message is shown and the activity closes. Any
                        // other code shows the message and keeps the form open for another try.
                        if (it.code == 1000) {
                            toast(it.message)
                            activity?.finish()
                        } else {
                            toast(it.message)
                        }
                    }
                },
                {
                    // Network and parsing errors both show the same fixed message.
                    toast("提交失败")
                    showLoading(false)
                })
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing here drops an unfinished request, so its callbacks no longer toast or finish
        // the activity.
        compositeDisposable.clear()
    }

}
