/*
 * Collects a land-backed loan enquiry. Two option pickers fill the ownership and land-use text
 * views, and the submit button runs submit(), which checks each field in order and stops at the
 * first empty or invalid one with a toast. When every check passes, it builds a MortgageLandDto
 * from the on-screen values plus Constant.SELECTED_CITY, posts it on the io scheduler and handles
 * the reply on the main thread. The request's subscription is kept in compositeDisposable, which
 * is cleared in onDestroy.
 */
package com.valtabex.android.drqian.ui.homepage.loan.mortgage

import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.isMobileNO
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.qianboshi.core.dto.MortgageLandDto
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_land_loan.*
import org.jetbrains.anko.toast

class LandLoanFragment : RxBaseLazyFragment() {
    /**
     * This list is both the picker's data and the lookup for the selected index, so its order
     * decides which text an index produces.
     */
    private val landUseList = mutableListOf("商用", "自用")
    private val compositeDisposable = CompositeDisposable()

    override fun setContentView(): Int {
        return R.layout.fragment_land_loan
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The picker reports indices only, and options1 is looked up in Constant.isWithoutSelect.
        // That is the same list passed to setPicker below, so the two must stay identical.
        val ownershipPicker = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View) {
                //返回的分别是三个级别的选中位置
                ownership.text = Constant.isWithoutSelect[options1]
            }
        })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("土地所有权")
                .build<String>()
        // Only one level of data is supplied, so option2 and options3 are ignored by the listener.
        ownershipPicker.setPicker(Constant.isWithoutSelect)
        ownership.setOnClickListener {
            ownershipPicker.show()
        }
        // This follows the same pattern as the ownership picker, with index options1 mapped back
        // through landUseList.
        val landUsePicker = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View) {
                //返回的分别是三个级别的选中位置
                landUse.text = landUseList[options1]
            }
        })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("土地用途")
                .build<String>()
        landUsePicker.setPicker(landUseList)
        landUse.setOnClickListener {
            landUsePicker.show()
        }
        submit.setOnClickListener {
            submit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Giving the container focus on every resume keeps focus off the edit fields whenever the
        // page is shown again.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus()
    }

    private fun submit() {
        // The checks run in screen order and return at the first failure. For example, with
        // everything filled except the land area, only the land-area toast appears.
        if (landAcreage.text.toString().isBlank()) {
            activity.toast("请输入土地面积")
            return
        }
        if (ownership.text.toString().isBlank()) {
            activity.toast("请选择土地所有权")
            return
        }
        if (landUse.text.toString().isBlank()) {
            activity.toast("请选择土地用途")
            return
        }

        if (userNameEdit.text.toString().isBlank()) {
            activity.toast("请填写联系人姓名")
            return
        }
        if (mobileEdit.text.toString().isBlank()) {
            activity.toast("请填写联系方式")
            return
        }
        // Because || short-circuits, a 10-character number such as "1380013800" fails the length
        // test and isMobileNO is never called.
        if (mobileEdit.text.toString().length < 11 || !mobileEdit.text.toString().isMobileNO()) {
            activity.toast("手机号输入不合法")
            return
        }
        // Both the success and error consumers hide the loading view again, so no path leaves it
        // shown.
        showLoading(true)
        // Inside apply the DTO's properties shadow the view names, so this@LandLoanFragment is
        // needed to read the views rather than the DTO fields.
        val dto = MortgageLandDto().apply {
            cityName = Constant.SELECTED_CITY
            landAcreage = this@LandLoanFragment.landAcreage.text.toString()
            landUse = this@LandLoanFragment.landUse.text.toString()
            mobile = mobileEdit.text.toString()
            ownership = this@LandLoanFragment.ownership.text.toString()
            userName = userNameEdit.text.toString()
        }
        // observeOn(mainThread) lets the toasts and finish() run on the UI thread.
        compositeDisposable.add(
                Api.api().addLandMortgageLoan(dto.toRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            showLoading(false)
                            it?.let {
                                // Only code 1000 closes the host activity. Any other code shows
                                // the server message and leaves the form filled for another try. A
                                // null reply only hides the loading view.
                                if (it.code == 1000) {
                                    activity.toast(it.message)

                                    activity?.finish()
                                } else {
                                    activity.toast(it.message)
                                }
                            }
                        }, Consumer {
                            activity.toast("提交失败")
                            showLoading(false)
                        })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes any request still in flight, so its callbacks do not run after the
        // fragment is destroyed.
        compositeDisposable.clear()
    }
}
