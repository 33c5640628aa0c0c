/*
 * A car-mortgage loan form fragment. On view creation it parses province, city and area JSON on an
 * IO thread into three index-aligned option lists for a three-level city picker, builds a
 * year-month registration-date picker, and opens a car selection screen whose result fills the car
 * label and ids. Submitting validates the fields, builds a MortgageCarDto, posts it through Api
 * and finishes the host activity when the response code is 1000. The loading task and the submit
 * request both go into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.valtabex.android.drqian.ui.homepage.loan.mortgage

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.ProvinceEntity
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.getDate
import com.valtabex.android.drqian.isMobileNO
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.release.car.CarBrandSelectActivity
import com.valtabex.android.drqian.utils.ProvinceUtil
import com.valtabex.qianboshi.core.dto.MortgageCarDto
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.toast
import org.json.JSONArray

class CarLoanFragment : RxBaseLazyFragment() {
    override fun setContentView(): Int {
        return R.layout.fragment_car_loan
    }

    /**
     * Car ids are set in onActivityResult; 0 means nothing chosen, and submit sends 0 or -1 as
     * null.
     */
    private var carId: Long = 0
    private var carSpecId: Long = 0
    private var carTypeId: Long = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback reads names from provinceList rather than the option lists, so it relies on
        // provinceList having the same order as options1Items; both are filled from one parsed
        // list in the map step below. The result is "province city area" joined by single spaces.
        val citySelectPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            getView()!!.findViewById<TextView>(R.id.citySelect).text =
                    provinceList[options1].name + " " + provinceList[options1].city[options2].name + " " + provinceList[options1].city[options2].area[options3]
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("选择城市").build<String>()
        // Each array element is converted to a ProvinceEntity with Gson; any failure while reading
        // or parsing is passed to onError instead of emitting a partial list.
        compositeDisposable.add(
                Observable.create(ObservableOnSubscribe<MutableList<ProvinceEntity>> {
                    val list = mutableListOf<ProvinceEntity>()
                    try {
                        val json = ProvinceUtil.getJson()
                        val jsonArray = JSONArray(json)
                        for (i in 0 until jsonArray.length()) {
                            val provinceEntity = Gson().fromJson(jsonArray.optJSONObject(i).toString(), ProvinceEntity::class.java)
                            list.add(provinceEntity)
                        }
                        it.onNext(list)
                        it.onComplete()
                    } catch (e: Throwable) {
                        it.onError(e)
                    }

                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map { provinceListEntity ->
                            options1Items.clear()
                            // provinceList keeps the parsed entities so the city picker callback
                            // can look up names by the selected indices.
                            provinceList.clear()
                            provinceList.addAll(provinceListEntity)
                            provinceListEntity.forEach { provinceEntity ->
                                options1Items.add(provinceEntity.name)
                                val cityNameList = mutableListOf<String>()
                                val cityAreaList = mutableListOf<MutableList<String>>()
                                provinceEntity.city.forEach { cityEntity ->
                                    val areaList = mutableListOf<String>()
                                    cityNameList.add(cityEntity.name)
                                    val areaArray = cityEntity.area
                                    // A city with a null or empty area array still gets one blank
                                    // entry, so every city has an area list of at least one item
                                    // and the third picker level stays aligned with the second.
                                    if (null == areaArray || areaArray.isEmpty()) {
                                        areaList.add("")
                                    } else {
                                        areaList.addAll(areaArray)
                                    }
                                    cityAreaList.add(areaList)
                                }
                                // After this, options2Items[i] holds the city names of province i,
                                // and options3Items[i][j] holds the areas of city j in province i.
                                options2Items.add(cityNameList)
                                options3Items.add(cityAreaList)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // This runs on the main thread after the map step has filled all three
                            // lists, so the picker gets complete data.
                            citySelectPicker.setPicker(options1Items, options2Items, options3Items)
                        })

        getView()!!.findViewById<TextView>(R.id.citySelect).setOnClickListener {
            citySelectPicker.show()
        }
        getView()!!.findViewById<TextView>(R.id.carType).setOnClickListener {
            // Request code 201 is the one onActivityResult checks before reading the car extras.
            startActivityForResult<CarBrandSelectActivity>(201)
        }
        val startDate = Calendar.getInstance() //开始时间
        val endDate = Calendar.getInstance() //结束时间
        // Calendar months start at 0, so the range runs from 1 January 2005 to 31 December 2030.
        startDate.set(2005, 0, 1)
        endDate.set(2030, 11, 31)
        // The type array turns on only the year and month columns; getDate formats the chosen date
        // into the text that submit later sends as upBrandTime.
        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            //选中事件回调
            getView()!!.findViewById<TextView>(R.id.upBrandTime).text = getDate(date)
        }).setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate) //起始终止年月日设定
                .setType(booleanArrayOf(true, true, false, false, false, false)) //分别对应年月日时分秒
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("车辆登记日期").build()
        getView()!!.findViewById<TextView>(R.id.upBrandTime).setOnClickListener {
            pvTime.show()
        }
        getView()!!.findViewById<CardView>(R.id.submit).setOnClickListener {
            submit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is moved onto the scroll container each time the fragment resumes, so it lands on
        // the container rather than on one of the form fields.
        getView()!!.findViewById<ScrollView>(R.id.container).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    /**
     * Checks run in the order city, registration date, name, then mobile; the first failing check
     * shows a toast and returns before any request is built. The mobile number must be at least 11
     * characters long and also pass isMobileNO.
     */
    private fun submit() {
        if (getView()!!.findViewById<TextView>(R.id.citySelect).text.toString().isBlank()) {
            activity.toast("请选择所在城市")
            return
        }
        if (getView()!!.findViewById<TextView>(R.id.upBrandTime).text.toString().isBlank()) {
            activity.toast("请选择车辆登记日期")
            return
        }
        if (getView()!!.findViewById<EditText>(R.id.userNameEdit).text.toString().isBlank()) {
            activity.toast("请填写联系人姓名")
            return
        }
        if (getView()!!.findViewById<EditText>(R.id.mobileEdit).text.toString().isBlank()) {
            activity.toast("请填写联系方式")
            return
        }
        if (getView()!!.findViewById<EditText>(R.id.mobileEdit).text.toString().length < 11
                || !getView()!!.findViewById<EditText>(R.id.mobileEdit).text.toString().isMobileNO()) {
            activity.toast("手机号输入不合法")
            return
        }
        // Loading is shown only after every check passes, and both the success and error handlers
        // hide it again.
        showLoading(true)
        val mortgageCarDto = MortgageCarDto().also {
            // cityName comes from Constant.SELECTED_CITY, not from the picker; the picker text is
            // sent as address.
            it.cityName = Constant.SELECTED_CITY
            it.address = getView()!!.findViewById<TextView>(R.id.citySelect).text.toString()
            // Example: carId 0 (nothing picked, or a missing extra) or -1 becomes null, while 12
            // is sent as 12.
            it.carId = if (carId == -1L || carId == 0L) null else carId
            it.carSpecId = if (carSpecId == -1L || carSpecId == 0L) null else carSpecId
            it.carTypeId = if (carTypeId == -1L || carTypeId == 0L) null else carTypeId
            it.upBrandTime = getView()!!.findViewById<TextView>(R.id.upBrandTime).text.toString()
            it.userName = getView()!!.findViewById<EditText>(R.id.userNameEdit).text.toString()
            it.mobile = getView()!!.findViewById<EditText>(R.id.mobileEdit).text.toString()
        }
        compositeDisposable.add(
                Api.api().addCarMortgageLoan(mortgageCarDto.toRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            showLoading(false)
                            if (it != null) {
                                // On code 1000 the server message is shown and the activity
                                // closes; any other code only shows the message. A null response
                                // just hides the loading indicator.
                                if (it.code == 1000) {
                                    activity.toast(it.message)
                                    activity?.finish()
                                } else {
                                    activity.toast(it.message)
                                }
                            }
                        }, {
                            // Network or parse errors show a fixed failure toast instead of a
                            // server message.
                            activity.toast("提交失败")
                            showLoading(false)
                        })
        )
    }

    /**
     * These three lists mirror the province, city and area levels of the city picker and are
     * filled together in the loading step.
     */
    private val options1Items = arrayListOf<String>()
    private val options2Items = arrayListOf<MutableList<String>>()
    private val options3Items = arrayListOf<MutableList<MutableList<String>>>()
    private val compositeDisposable = CompositeDisposable()
    private val provinceList = arrayListOf<ProvinceEntity>()

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the pending loading and submit subscriptions, so their callbacks do
        // not run after the fragment is destroyed.
        compositeDisposable.clear()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 201) {
                // The label starts with the brand name. If the brand or series extra equals the
                // unrestricted placeholder, the brand name is shown alone; otherwise the series
                // and type are appended when they are not blank, so brand A, series B and a blank
                // type give "A-B".
                val stringBuilder = StringBuilder(data.getStringExtra("car_name"))
                if (data.getStringExtra("car_name") == "不限品牌" || data.getStringExtra("car_spec_name") == "不限车系") {
                } else {
                    if (!data.getStringExtra("car_spec_name").isNullOrBlank()) {
                        stringBuilder.append("-" + (data.getStringExtra("car_spec_name")))
                    }
                    if (!data.getStringExtra("car_type_name").isNullOrBlank()) {
                        stringBuilder.append("-" + (data.getStringExtra("car_type_name")))
                    }
                }
                getView()!!.findViewById<TextView>(R.id.carType).text = stringBuilder.toString()
                // Missing id extras default to 0, which submit treats as not selected.
                carId = data.getLongExtra("car_id", 0)
                carSpecId = data.getLongExtra("car_spec_id", 0)
                carTypeId = data.getLongExtra("car_type_id", 0)
            }
        }
    }
}
