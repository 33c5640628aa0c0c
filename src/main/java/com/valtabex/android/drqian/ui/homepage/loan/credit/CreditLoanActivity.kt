/*
 * An Android screen that collects a credit loan consultation form and posts it to the server.
 * onCreate builds each picker once, gives it its list of choices and makes the matching text view
 * open it on click. The picker's selection listener then writes the chosen string back into that
 * text view. submit reads every field back from the views, stops at the first blank one with a
 * toast, copies the text into a CreditLoanDto and sends it through Api. The request's subscription
 * is held in compositeDisposable, which onDestroy clears.
 */
package com.valtabex.android.drqian.ui.homepage.loan.credit

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.getDateToMonth
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.utils.SystemBarHelper
import com.valtabex.qianboshi.core.dto.CreditLoanDto
import com.valtabex.qianboshi.core.enums.Sex
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_credit_loan.*
import me.jessyan.autosize.AutoSize
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import java.util.Calendar

class CreditLoanActivity : RxBaseActivity() {
    /**
     * Choices for the marital status picker. The picker reports an index (options1) into this same
     * list, so the listener and setPicker must use one list. The chosen string is sent unchanged
     * as maritalStatus.
     */
    private val maritalStatusList = mutableListOf("未婚", "已婚", "离异", "丧偶")
    private val educationDegreeList =
        mutableListOf("小学", "初中", "高中", "专科", "本科", "硕士", "博士")
    /**
     * There are 22 entries: "0年" through "20年" and then "20年以上". The selected text, not its index,
     * becomes expirationTime in the request.
     */
    private val expirationTimeList = mutableListOf(
        "0年",
        "1年",
        "2年",
        "3年",
        "4年",
        "5年",
        "6年",
        "7年",
        "8年",
        "9年",
        "10年",
        "11年",
        "12年",
        "13年",
        "14年",
        "15年",
        "16年",
        "17年",
        "18年",
        "19年",
        "20年",
        "20年以上"
    )
    /**
     * Holds the submit request's subscription so that onDestroy can dispose it.
     */
    private val compositeDisposable=CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_loan)
        initActionBar()
        setWxSwipeBack()
        // The listener receives indexes for up to three levels, but only options1 is read, because
        // setPicker is given a single flat list. For example, picking the second row gives
        // options1 = 1, which makes the text "已婚".
        val maritalStatusPicker = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
                maritalStatus.text = maritalStatusList[options1]

            })
            .setCancelColor(resources.getColor(R.color.color333))//取消按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("婚姻状况")
            .build<String>()
        // Supplies the picker's rows. The listener above looks up the same list by the reported
        // index.
        maritalStatusPicker.setPicker(maritalStatusList)
        maritalStatus.setOnClickListener {
            maritalStatusPicker.show()
        }
        // The gender text chosen here is compared with "男" in submit. "男" maps to Sex.MALE, and
        // any other text maps to Sex.FEMALE.
        val genderPicker=OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                sex.text = Constant.genderList[options1]

            }).setCancelColor(resources.getColor(R.color.color333))//取消按钮文字颜色
            //确定按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("性别")
            .build<String>()
        genderPicker.setPicker(Constant.genderList)
        sex.setOnClickListener {
            genderPicker.show()
        }
        val educationDegreePicker=OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                educationDegree.text = educationDegreeList[options1]

            })
            .setCancelColor(resources.getColor(R.color.color333))//取消按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("文化程度")
            .build<String>()
        educationDegreePicker.setPicker(educationDegreeList)
        educationDegree.setOnClickListener {
            educationDegreePicker.show()
        }
        // Picks the credit card usage period. The selected text is sent unchanged as
        // expirationTime.
        val expirationTimePicker=OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                expirationTime.text = expirationTimeList[options1]

            }).
            setCancelColor(resources.getColor(R.color.color333))//取消按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("信用卡使用期限")
            .build<String>()
        expirationTimePicker.setPicker(expirationTimeList)
        expirationTime.setOnClickListener {
            expirationTimePicker.show()
        }
        //时间选择器
        val registrationDatePVTime = Calendar.getInstance()
        // Calendar months are zero-based, so month 0 is January and month 11 is December. The
        // selectable range is therefore 2005-01-01 to 2030-12-31, and the picker opens at the
        // current time held in registrationDatePVTime.
        val selectedStart = Calendar.getInstance()
        selectedStart.set(2005, 0, 1)
        val selectedEnd = Calendar.getInstance()
        selectedEnd.set(2030, 11, 31)
        //控制时间范围
        val upBrandTimePicker = TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                registrationDate.text = getDateToMonth(date)
            }).setDate(registrationDatePVTime).setRangDate(selectedStart, selectedEnd).setType(
            booleanArrayOf(
                true,
                true,
                false,
                false,
                false,
                false
            )
        ).setCancelColor(resources.getColor(R.color.color333))//取消按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("车辆登记日期")
            .build()
        // The time picker's setType array turns on only the year and month columns. The chosen
        // Date is formatted by getDateToMonth before it is shown in registrationDate.
        registrationDate.setOnClickListener {
            upBrandTimePicker.show()
        }
        //有无逾期担保记录
        val isOverduePicker=OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                isOverdue.text = Constant.isWithoutSelect[options1]

            }).
            setCancelColor(resources.getColor(R.color.color333))//取消按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.colorPrimary))//确定按钮文字颜色
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("有无逾期担保记录")
            .build<String>()
        // Rows come from Constant.isWithoutSelect. submit sets isOverdue to true only when the
        // shown text equals "有".
        isOverduePicker.setPicker(Constant.isWithoutSelect)
        isOverdue.setOnClickListener {
            isOverduePicker.show()
        }
        // Nothing is sent until submit has found every field non-blank.
        submit.setOnClickListener {
           submit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Making the container focusable in touch mode and requesting focus lets the layout take
        // focus instead of an input field whenever the screen resumes.
        container.isFocusable = true
        container.isFocusableInTouchMode = true
        container.requestFocus()
        // Reapplies AutoSize's global density conversion each time the screen returns to the
        // foreground.
        AutoSize.autoConvertDensityOfGlobal(this)
    }

    /**
     * Sets up the toolbar as the action bar with an empty built-in title and an immersive status
     * bar with dark icons. It shows the black back icon in place of the default one, and its back
     * button calls onBackPressed.
     */
    private fun initActionBar() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)
        SystemBarHelper.setStatusBarDarkMode(this)
        toolbar.backgroundResource = R.color.white
        back.visibility = View.GONE
        back_black.visibility = View.VISIBLE
        actionBarTitle.textColor = Color.BLACK
        actionBarTitle.text = "信誉咨询"
        actionBarBackBtn.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Fields are checked in screen order, and only the first blank one is reported. For example,
     * if both age and sex are empty, only "请填写年龄" appears. Whitespace-only text counts as blank
     * because isBlank is used.
     */
    private fun submit() {
        if(age.text.toString().isBlank()){
            toast("请填写年龄")
            return
        }
        if(maritalStatus.text.toString().isBlank()){
            toast("请选择婚姻状况")
            return
        }
        if(sex.text.toString().isBlank()){
            toast("请选择性别")
            return
        }
        if(educationDegree.text.toString().isBlank()){
            toast("请选择文化程度")
            return
        }
        if(creditLimit.text.toString().isBlank()){
            toast("请填写信用卡额度")
            return
        }
        if(expirationTime.text.toString().isBlank()){
            toast("请选择信用卡使用年限")
            return
        }
        if(registrationDate.text.toString().isBlank()){
            toast("请选择车辆登记日期")
            return
        }
        if(isOverdue.text.toString().isBlank()){
            toast("请选择有无逾期担保记录")
            return
        }
        if(userNameEdit.text.toString().isBlank()){
            toast("请填写联系人姓名")
            return
        }
        if(mobileEdit.text.toString().isBlank()){
            toast("请填写联系方式")
            return
        }
        if(description.text.toString().isBlank()){
            toast("请填写自我描述")
            return
        }
        // The loading indicator appears before the request starts. Both the success and error
        // callbacks hide it again.
        showLoading(this,true)
        val creditLoanDto=CreditLoanDto()
        // Age is turned into an Int with toInt. All the other text fields are copied as strings.
        creditLoanDto.age=age.text.toString().toInt()
        // The city is not entered on this form; it comes from the shared Constant.SELECTED_CITY.
        creditLoanDto.cityName=Constant.SELECTED_CITY
        creditLoanDto.creditLimit=creditLimit.text.toString()
        creditLoanDto.description=description.text.toString()
        creditLoanDto.educationDegree=educationDegree.text.toString()
        creditLoanDto.expirationTime=expirationTime.text.toString()
        // Only the exact text "有" counts as an overdue record. Any other picker value gives false.
        creditLoanDto.isOverdue = isOverdue.text.toString()=="有"
        creditLoanDto.maritalStatus=maritalStatus.text.toString()
        creditLoanDto.mobile=mobileEdit.text.toString()
        creditLoanDto.registrationDate=registrationDate.text.toString()
        creditLoanDto.sex = if (sex.text.toString()=="男") Sex.MALE else Sex.FEMALE
        creditLoanDto.userName=userNameEdit.text.toString()
        // The DTO is turned into a request body and sent on the io scheduler, and the reply is
        // observed on the main thread so the callbacks can update views and show toasts. The
        // disposable is added to compositeDisposable so that onDestroy can cancel it.
        compositeDisposable.add(Api.api().addCreditLoan(toRequestBody(creditLoanDto))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { entity ->
                    showLoading(this,false)
                    // If entity is null, nothing happens beyond hiding the loading indicator.
                    entity?.let {
                        // Code 1000 is treated as success: the server message is shown and the
                        // screen closes. Any other code shows the message and keeps the form open
                        // so it can be submitted again.
                        if (it.code == 1000) {
                            toast(it.message)
                            finish()
                        } else {
                            toast(it.message)
                        }
                    }

                },
                { e ->
                    toast("提交失败")
                    // On a network or parsing error, a fixed failure toast is shown and the
                    // loading indicator is hidden, leaving the form as filled in.
                    showLoading(this,false)
                })
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes a request that is still pending, so its callbacks do not run after the
        // activity has been destroyed.
        compositeDisposable.clear()
    }
}
