/*
 * Collects a house mortgage-loan application and posts it to the server. The community comes back
 * from a separate selection activity through onActivityResult and is kept in poiItem. House type
 * and orientation come from wheel pickers, and the other fields are typed in. submit checks the
 * fields in a fixed order, builds a MortgageHouseDto from the views and poiItem, and sends it on
 * an IO thread. The reply is handled on the main thread, and the shared compositeDisposable is
 * cleared in onDestroy.
 */
package com.valtabex.android.drqian.ui.homepage.loan.mortgage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.isMobileNO
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.release.house.rent.CommunitySelectActivity
import com.valtabex.qianboshi.core.dto.MortgageHouseDto
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.toast

class HouseLoanFragment : RxBaseLazyFragment() {
    companion object {
        /**
         * Request code that onActivityResult must match before it accepts a returned community.
         */
        private const val COMMUNITY_REQ = 201
    }

    /**
     * Last community chosen; null until a selection returns, and submit reads its address and
     * coordinates.
     */
    private var poiItem: PoiItem? = null
    /**
     * Holds the submit request subscriptions so onDestroy can dispose of them together.
     */
    private val compositeDisposable = CompositeDisposable()


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The chosen community is delivered later through onActivityResult, not here.
        requireView().findViewById<TextView>(R.id.communitySelect).setOnClickListener {
            startActivityForResult<CommunitySelectActivity>(COMMUNITY_REQ)

        }
        // On confirm, one entry from each of the three lists is joined into the house type text;
        // picking indexes (2, 0, 1) gives firstPickList[2] + secondPickList[0] + thirdPickList[1].
        val houseTypePicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            requireView().findViewById<TextView>(R.id.houseType).text = Constant.firstPickList[options1] + Constant.secondPickList[options2] + Constant.thirdPickList[options3]
        })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("户型")
                .build<String>()
        // The three lists are set as independent columns, so a choice in one column does not
        // change the others.
        houseTypePicker.setNPicker(Constant.firstPickList, Constant.secondPickList, Constant.thirdPickList)
        // The wheels start at index 0 in the first column and index 1 in the other two, so the
        // second and third lists need at least two entries.
        houseTypePicker.setSelectOptions(0, 1, 1)
        requireView().findViewById<TextView>(R.id.houseType).setOnClickListener {
            houseTypePicker.show()
        }
        // The orientation picker has one column, so only options1 is used.
        val orientationPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            requireView().findViewById<TextView>(R.id.orientation).text = Constant.orientationList[options1]
        })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("朝向")
                .build<String>()
        orientationPicker.setPicker(Constant.orientationList)
        requireView().findViewById<TextView>(R.id.orientation).setOnClickListener {
            orientationPicker.show()
        }
        requireView().findViewById<CardView>(R.id.submit).setOnClickListener {
            submit()
        }

    }

    override fun onResume() {
        super.onResume()
        // Moves focus onto the scroll container each time the fragment resumes, so no input field
        // is left holding it.
        requireView().findViewById<ScrollView>(R.id.container).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }

    }


    /**
     * Each check shows its own toast and returns at the first failure, so nothing is sent until
     * every field passes.
     */
    private fun submit() {
        if (requireView().findViewById<TextView>(R.id.communitySelect).text.toString().isNullOrBlank()) {
            requireActivity().toast("请选择小区")
            return
        }
        if (requireView().findViewById<EditText>(R.id.houseAcreage).text.toString().isNullOrBlank()) {
            requireActivity().toast("请填写房屋面积")
            return
        }
        if (requireView().findViewById<TextView>(R.id.houseType).text.toString().isNullOrBlank()) {
            requireActivity().toast("请选择户型")
            return
        }
        if (requireView().findViewById<EditText>(R.id.floor).text.toString().isNullOrBlank()) {
            requireActivity().toast("请填写楼层数")
            return
        }
        // The floor must be a positive number; "0" is rejected here.
        if (requireView().findViewById<EditText>(R.id.floor).text.toString().toInt() <= 0) {
            requireActivity().toast("楼层填写不正确")
            return
        }
        if (requireView().findViewById<EditText>(R.id.totalFloor).text.toString().isNullOrBlank()) {
            requireActivity().toast("请填写楼层总数")
            return
        }
        // The total must be at least the floor: floor 12 with total 10 is rejected, while 12 with
        // 12 passes.
        if (requireView().findViewById<EditText>(R.id.totalFloor).text.toString().toInt() < requireView().findViewById<EditText>(R.id.floor).text.toString().toInt()) {
            requireActivity().toast("楼层总数填写不正确")
            return
        }
        if (requireView().findViewById<EditText>(R.id.userNameEdit).text.toString().isNullOrBlank()) {
            requireActivity().toast("请填写联系人姓名")
            return
        }
        if (requireView().findViewById<EditText>(R.id.mobileEdit).text.toString().isNullOrBlank()) {
            requireActivity().toast("请填写联系方式")
            return
        }
        // The phone number must have at least 11 characters and also pass isMobileNO.
        if (requireView().findViewById<EditText>(R.id.mobileEdit).text.toString().length < 11 || !requireView().findViewById<EditText>(R.id.mobileEdit).text.toString().isMobileNO()) {
            requireActivity().toast("手机号输入不合法")
            return
        }
        // Both the success and the error callbacks hide the loading indicator again.
        showLoading(true)
        val param = MortgageHouseDto()
        param.let {
            it.address = poiItem?.snippet
            it.cityName = Constant.SELECTED_CITY
            it.floor = requireView().findViewById<EditText>(R.id.floor).text.toString()
            it.houseAcreage = requireView().findViewById<EditText>(R.id.houseAcreage).text.toString()
            // The coordinates are written as longitude first, then latitude, separated by a comma.
            it.location = "" + poiItem?.latLonPoint?.longitude + ',' + poiItem?.latLonPoint?.latitude
            it.totalFloor = requireView().findViewById<EditText>(R.id.totalFloor).text.toString()
            it.houseType = requireView().findViewById<TextView>(R.id.houseType).text.toString()
            it.mobile = requireView().findViewById<EditText>(R.id.mobileEdit).text.toString()
            it.orientation = requireView().findViewById<TextView>(R.id.orientation).text.toString()
            // Takes the displayed community text, which onActivityResult sets from
            // poiItem.toString().
            it.residentialName = requireView().findViewById<TextView>(R.id.communitySelect).text.toString()
            it.userName = requireView().findViewById<EditText>(R.id.userNameEdit).text.toString()
        }
        // The request runs on the IO scheduler. Results come back on the main thread, so toasts
        // and finish can touch the UI.
        compositeDisposable.add(Api.api().addHouseMortgageLoan(param.toRequestBody()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResultEntity<String>> {
                    showLoading(false)
                    if (it != null) {
                        // Code 1000 counts as success and closes the host activity. Any other code
                        // only shows the server message, leaving the form open for another try.
                        if (it.code == 1000) {
                            requireActivity().toast(it.message)
                            activity?.finish()
                        } else {
                            requireActivity().toast(it.message)
                        }
                    }
                }, Consumer<Throwable> {
                    // Network or conversion errors end here with a generic failure toast.
                    requireActivity().toast("提交失败")
                    showLoading(false)
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes of any pending request, so its callbacks do not run after the fragment is
        // destroyed.
        compositeDisposable.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selection or another request code leaves the previous poiItem and text
        // unchanged.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == COMMUNITY_REQ) {
            // Reads the selected community from the "community" extra.
            poiItem = data.getParcelableExtra<PoiItem>("community")
            poiItem?.let {
                requireView().findViewById<TextView>(R.id.communitySelect).text = it.toString()
            }
        }
    }


    /**
     * Supplies the layout resource id for this fragment's view.
     */
    override fun setContentView(): Int {
        return R.layout.fragment_house_loan
    }
}
