/*
 * Runs the form for listing a second-hand home for sale, both creating a new listing and editing
 * one whose id arrives in the intent. onCreate wires one picker per choice field, each writing its
 * pick into a TextView, and when the id is non-zero initData fills the form from
 * getUsedHouseDetails. release() reads the views back, validates them in a fixed order, builds a
 * UsedHouseDto, uploads locally picked photos and permit photos, merges the returned URLs with the
 * ones already on the server, and submits the result through addUsedHouse. Switch states, the
 * chosen community and the photo lists live in fields that these steps share, and each request is
 * held in one CompositeDisposable that onDestroy clears.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.SimpleImageSelectedAdapter
import com.valtabex.android.drqian.closeSoftKeyInput
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.filesToMultipartBodyParts
import com.valtabex.android.drqian.getDateOfYear
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseDetailsEntity
import com.valtabex.android.drqian.ui.release.ReleasedOKActivity
import com.valtabex.android.drqian.ui.release.house.rent.CommunitySelectActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.dto.UsedHouseDto
import com.valtabex.qianboshi.core.enums.ProductType
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * Most form values live only in the views and are read back as text at submit time; the fields
 * below hold just what no view holds directly: switch states, the picked community, the house-type
 * parts and the photo lists.
 */
class ReleaseSaleHouseActivity : BaseActionBarActivity() {
    /**
     * 0 or 1. refreshSwitchView flips it and initData sets it; when it is 1 the proportion row is
     * shown, validated and sent, and when it is 0 the proportion is sent as an empty string.
     */
    private var isDownPayment: Int = 0
    /**
     * 0 or 1 while toggled by refreshSubway, but initData copies any integer from the listing's
     * metro field; release sends it as a string, e.g. 1 becomes "1".
     */
    private var isSubway: Int = 0
    /**
     * Set only by a COMMUNITY_REQ result. When present it wins over the loaded house for address,
     * city, province, region and location in release().
     */
    private var poiItem: PoiItem? = null
    /**
     * room, parlour and toilet are kept apart here because the houseType view shows them joined;
     * release sends these parts, not the view text.
     */
    private var room: String = ""
    private var parlour: String = ""
    private var toilet: String = ""

    /**
     * Every network call goes in here so onDestroy can dispose of the whole set at once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds both server URL strings loaded by initData and local file paths added from Matisse;
     * release tells them apart by their URL prefix. The adapter below is built on this same list
     * object, so it must be changed in place and never reassigned.
     */
    var imageList = mutableListOf<Any>()
    private val imageAdapter = SimpleImageSelectedAdapter(imageList)
    /**
     * Same scheme as imageList for premises permit photos, but the add button hides at 3 entries
     * instead of 9.
     */
    private var permitImageList = mutableListOf<Any>()
    private val permitImageAdapter = SimpleImageSelectedAdapter(permitImageList)
    /**
     * Non-null only after initData loads an existing listing. release() falls back to it for the
     * community and address fields, and sends the kept permit URLs only when it is set.
     */
    var house:UsedHouseDetailsEntity? =null
    /**
     * 0 means a new listing; any other value is the listing being edited, loaded by initData and
     * sent back as houseDto.id.
     */
    var id = 0
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_house_release)
        setWxSwipeBack()
        // A missing ID extra yields 0, which puts the screen in create mode.
        id = intent.getIntExtra(ID,0)
        setActionBarTitle("出售二手房")
        findViewById<TextView>(R.id.communitySelect).setOnClickListener {
            startActivityForResult<CommunitySelectActivity>(COMMUNITY_REQ)
        }
        findViewById<ImageView>(R.id.switchView).setOnClickListener {
            refreshSwitchView()
        }
        // Shows the picked entry of Constant.downPaymentList as is; release later maps "N成" text
        // to the digit "N", so the list entries have to match that form to be sent as anything
        // other than "0".
        val proportionPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            findViewById<TextView>(R.id.proportion).apply {
                text = Constant.downPaymentList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("首付比例")
            .build<String>()
        proportionPicker.setPicker(Constant.downPaymentList)
        findViewById<TextView>(R.id.proportion).setOnClickListener {
            closeSoftKeyInput(this)
            proportionPicker.show()
        }

        // The three wheels are independent lists set through setNPicker, and the selected strings
        // are stored apart in room, parlour and toilet as well as joined into one label, e.g.
        // picks A, B, C show "ABC".
        val houseTypePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            room = Constant.firstPickList[options1]
            parlour = Constant.secondPickList[options2]
            toilet = Constant.thirdPickList[options3]
            findViewById<TextView>(R.id.houseType).apply {
                text = Constant.firstPickList[options1] + Constant.secondPickList[options2] +
                        Constant.thirdPickList[options3]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("户型")
                .build<String>()
        houseTypePicker.setNPicker(Constant.firstPickList, Constant.secondPickList, Constant.thirdPickList)
        // Opens the wheels on the first room entry and the second parlour and toilet entries.
        houseTypePicker.setSelectOptions(0,1,1)
        findViewById<TextView>(R.id.houseType).setOnClickListener {
            closeSoftKeyInput(this)
            houseTypePicker.show()
        }

        val decorationDegreePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            findViewById<TextView>(R.id.decorationDegree).apply {
                text = Constant.decorationDegreeList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("装修程度")
            .build<String>()
        decorationDegreePicker.setPicker(Constant.decorationDegreeList)
        findViewById<TextView>(R.id.decorationDegree).setOnClickListener {
            closeSoftKeyInput(this)
            decorationDegreePicker.show()
        }

        val orientationPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.orientation).apply {
                text = Constant.orientationList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("朝向")
            .build<String>()
        orientationPicker.setPicker(Constant.orientationList)
        // This field gets its click handling from OrientationPickerClickListener, which is given
        // the picker, instead of an inline lambda like the other fields.
        findViewById<TextView>(R.id.orientation).setOnClickListener(
            OrientationPickerClickListener(
                orientationPicker
            )
        )

        val heatingMethodPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.heatingMethod).apply {
                text = Constant.heatingMethodList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("供暖方式")
            .build<String>()
        heatingMethodPicker.setPicker(Constant.heatingMethodList)
        findViewById<TextView>(R.id.heatingMethod).setOnClickListener {
            closeSoftKeyInput(this)
            heatingMethodPicker.show()
        }
        val calendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // Calendar months count from 0, so this is January 1, 1989, the earliest year the picker
        // offers.
        startCalendar.set(1989, 0, 1)
        val endCalendar = Calendar.getInstance()
        endCalendar.set(2030, 12, 31)
        // Only the year wheel matters for this field; the picked Date is turned into text by
        // getDateOfYear and release sends that text as houseEpoch.
        val mTimePickerDialog = TimePickerBuilder(
            this, OnTimeSelectListener { date, v ->
                findViewById<TextView>(R.id.lastTradingTime).apply {
                    text = getDateOfYear(date)
                }
            }).setType(arrayOf(true, true, false, false, false, false).toBooleanArray())
            .setDate(calendar)
            .setRangDate(startCalendar, endCalendar)
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setType(arrayOf(true, false, false, false, false, false).toBooleanArray())
            .setTitleText("房屋年代")
            .build()
        findViewById<TextView>(R.id.lastTradingTime).setOnClickListener {
            closeSoftKeyInput(this)
            mTimePickerDialog.show()
        }
        val houseTermPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.houseTerm).apply {
                text = Constant.houseTermList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("房屋产权")
            .build<String>()
        houseTermPicker.setPicker(Constant.houseTermList)
        findViewById<TextView>(R.id.houseTerm).setOnClickListener {
            closeSoftKeyInput(this)
            houseTermPicker.show()
        }

        val tradingRightPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.tradingRight).apply {
                text = Constant.tradingRightList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("交易权属")
            .build<String>()
        tradingRightPicker.setPicker(Constant.tradingRightList)
        findViewById<TextView>(R.id.tradingRight).setOnClickListener {
            closeSoftKeyInput(this)
            tradingRightPicker.show()
        }

        val housePurposePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.housePurpose).apply {
                text = Constant.housePurposeList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("房屋类型")
            .build<String>()
        housePurposePicker.setPicker(Constant.housePurposeList)
        findViewById<TextView>(R.id.housePurpose).setOnClickListener {
            closeSoftKeyInput(this)
            housePurposePicker.show()
        }

        val propertyRightPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            findViewById<TextView>(R.id.propertyRight).apply {
                text = Constant.propertyRightList[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("楼型")
                .build<String>()
        propertyRightPicker.setPicker(Constant.propertyRightList)
        findViewById<TextView>(R.id.propertyRight).setOnClickListener {
            closeSoftKeyInput(this)
            propertyRightPicker.show()
        }

        // Photo choices come back through onActivityResult under IMAGE1_REQUEST_CODE and
        // PERMIT_IMAGE_REQUEST_CODE, which append Matisse paths to the lists.
        findViewById<ImageView>(R.id.addImage).setOnClickListener(ImageSelectClickListener(this))
        findViewById<ImageView>(R.id.addImage4).setOnClickListener(PermitImageSelectClickListener(this))
        //发布
        findViewById<CardView>(R.id.release).setOnClickListener { release() }

        //是否首付
        isDownPayment = 0
        findViewById<ImageView>(R.id.switchView).setBackgroundResource(R.mipmap.icon_switch_off)
        findViewById<ConstraintLayout>(R.id.proportionLayout).visibility = View.GONE
        // The tap target for the metro switch is the subway label, not the subwaySwitchView image
        // that shows its state.
        findViewById<TextView>(R.id.subway).setOnClickListener {
            refreshSubway()
        }

        val housingYearPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.housingYear).apply {
                text = Constant.businessTaxExemption[options1]
            }
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("房屋年限")
            .build<String>()
        housingYearPicker.setPicker(Constant.businessTaxExemption)
        findViewById<TextView>(R.id.housingYear).setOnClickListener {
            closeSoftKeyInput(this)
            housingYearPicker.show()
        }
        // initData returns before its request completes, and its callback runs on the main thread
        // after onCreate ends, so the adapters set up by the next two calls are in place when the
        // lists are filled.
        initData()
        initImageAdapter()
        initPermitImageAdapter()
    }

    /**
     * Binds the listing photos to imageList through imageAdapter and handles deleting them.
     */
    private fun initImageAdapter() {
        findViewById<RecyclerView>(R.id.imageRecycler).layoutManager = ImageAdapterLayoutManager(4, GridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.imageRecycler).adapter = imageAdapter
        // remove(url) drops the first equal entry; the range change rebinds the items after the
        // removed one so their positions stay right, and the add button comes back once fewer than
        // 9 photos remain.
        imageAdapter.setOnDeleteClickListener { url, position ->
            imageList.remove(url)
            imageAdapter.notifyItemRemoved(position)
            imageAdapter.notifyItemRangeChanged(position, imageList.size - position)
            if (imageList.size < 9) findViewById<ImageView>(R.id.addImage).visibility = View.VISIBLE
        }
    }

    /**
     * Same wiring as initImageAdapter for the permit photos, with 3 as the limit that brings the
     * add button back.
     */
    private fun initPermitImageAdapter() {
        findViewById<RecyclerView>(R.id.imageRecycler2).layoutManager = PermitImageLayoutManager(4, GridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.imageRecycler2).adapter = permitImageAdapter
        permitImageAdapter.setOnDeleteClickListener { url, position ->
            permitImageList.remove(url)
            permitImageAdapter.notifyItemRemoved(position)
            permitImageAdapter.notifyItemRangeChanged(position, permitImageList.size - position)
            // E.g. deleting one of 3 permit photos leaves 2, so addImage4 shows again.
            if (permitImageList.size < 3) findViewById<ImageView>(R.id.addImage4).visibility = View.VISIBLE
        }
    }



    /**
     * Copies a loaded listing into every form view and field so release can send it back
     * unchanged; in create mode there is nothing to load.
     */
    private fun initData(){
        if (id == 0)return
        compositeDisposable.add(
            Api.api().getUsedHouseDetails(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it != null) {
                    // Setting house here is what lets release accept the form without a newly
                    // picked community and fall back to the stored address fields.
                    house=it.data
                    findViewById<TextView>(R.id.decorationDegree).text = it.data.decorationDegree
                    findViewById<EditText>(R.id.description).setText(it.data.description)
                    findViewById<EditText>(R.id.floor).setText(it.data.floor)
                    findViewById<TextView>(R.id.heatingMethod).text = it.data.heatingMethod
                    findViewById<EditText>(R.id.houseAcreage).setText(it.data.houseAcreage)
                    // The stored images are one comma-joined string; remove("") drops a single
                    // empty entry, e.g. "a,b," splits into a, b and "" and leaves a and b.
                    val images = it.data.images?.split(",")
                    imageList.addAll( images!!)
                    imageList.remove("")
                    // Only an exact count of 9 hides the add button here.
                    if (imageList.size == 9){
                        findViewById<ImageView>(R.id.addImage).visibility = View.GONE
                    }
                    findViewById<RecyclerView>(R.id.imageRecycler).requestLayout()
                    findViewById<TextView>(R.id.orientation).text = it.data.orientation
                    // The stored parts are shown joined, as the picker does, and also kept in the
                    // fields so an unchanged house type is sent back as the same parts.
                    findViewById<TextView>(R.id.houseType).text = it.data.room  + it.data.parlour + it.data.toilet
                    room = it.data.room?:""
                    parlour = it.data.parlour?:""
                    toilet = it.data.toilet?:""
                    findViewById<EditText>(R.id.price).setText(Utils.subZeroAndDot("${it.data.price}"))
                    findViewById<TextView>(R.id.communitySelect).text = it.data.residentialName
                    findViewById<EditText>(R.id.titleEdit).setText(it.data.title)
                    findViewById<EditText>(R.id.totalFloor).setText(it.data.totalFloor)
                    findViewById<TextView>(R.id.housePurpose).text = it.data.housePurpose
                    findViewById<TextView>(R.id.houseTerm).text = it.data.houseProperty
                    findViewById<TextView>(R.id.housingYear).text = it.data.houseYear
                    // E.g. metro "1" turns the switch on, "0" or a null metro leave it off; values
                    // other than 0 or 1 set no switch image.
                    isSubway = if (it.data.metro != null) it.data.metro!!.toInt() else 0
                    when(isSubway){
                        0->{
                            findViewById<ImageView>(R.id.subwaySwitchView).setBackgroundResource(R.mipmap.icon_switch_off)
                        }
                        1->{
                            findViewById<ImageView>(R.id.subwaySwitchView).setBackgroundResource(R.mipmap.icon_switch_on)
                        }
                    }
                    // isDownPayment on the entity is a nullable Boolean, so only an explicit true
                    // turns the switch on.
                    isDownPayment = if (it.data.isDownPayment==true) 1 else 0
                    when (isDownPayment) {
                        0 -> {
                            findViewById<ImageView>(R.id.switchView).setBackgroundResource(R.mipmap.icon_switch_off)
                            findViewById<ConstraintLayout>(R.id.proportionLayout).visibility = View.GONE
                        }
                        1 -> {
                            findViewById<ImageView>(R.id.switchView).setBackgroundResource(R.mipmap.icon_switch_on)
                            findViewById<ConstraintLayout>(R.id.proportionLayout).visibility = View.VISIBLE

                        }

                    }
                    findViewById<TextView>(R.id.lastTradingTime).text = it.data.houseEpoch
                    // Listings without permit photos skip this block, leaving permitImageList empty.
                    if (it.data.premisesPermit != null) {
                        // Split and cleaned the same way as the listing photos; these are server
                        // URLs, so release keeps them instead of uploading them again.
                        val premisesPermit = it.data.premisesPermit?.split(",")

                        permitImageList.addAll(premisesPermit!!)
                        permitImageList.remove("")
                        if (permitImageList.size >= 3)
                            findViewById<ImageView>(R.id.addImage4).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.imageRecycler2).requestLayout()
                    }
                    findViewById<TextView>(R.id.propertyRight).text = it.data.propertyRight
                    findViewById<TextView>(R.id.tradingRight).text = it.data.tradingRight
                    // The stored proportion is a bare digit, so "成" is appended for display, e.g.
                    // "3" shows as "3成", which release maps back to "3"; a null or blank value
                    // shows the 请选择 placeholder instead.
                    val prox = it.data.proportion
                    if (prox!=null && prox.isNotBlank()){
                        findViewById<TextView>(R.id.proportion).text ="${it.data.proportion}成"
                    }else {
                        findViewById<TextView>(R.id.proportion).text = "请选择"
                    }

                }

            },InitDataErrorConsumer))
    }

    /**
     * Stops at the first failed check with a toast, so the checks' order decides which message the
     * user sees; only a form that passes all of them shows the loading state and starts the upload
     * and submit chain.
     */
    private fun release(){
        // house is only set on the edit path, so on a new listing a community has to be picked
        // before anything else is checked.
        if (poiItem==null&&house==null){
            toast("请选择小区")
            return
        }
        if (findViewById<TextView>(R.id.decorationDegree)?.text.toString().isBlank()) {
            toast("请选择装修程度")
            return
        }
        if (findViewById<EditText>(R.id.description)?.text.toString().isBlank()) {
            toast("请填写描述")
            return
        }
        // The price must parse as a Double, since it is later sent as one; e.g. "abc" or an empty
        // field stops here.
        if (findViewById<EditText>(R.id.price)?.text.toString().toDoubleOrNull() == null) {
            toast("请填写售价")
            return
        }
        if (findViewById<TextView>(R.id.houseType)?.text.toString().isBlank()) {
            toast("请选择户型")
            return
        }
        if (findViewById<EditText>(R.id.houseAcreage)?.text.toString().isBlank()) {
            toast("请填写建筑面积")
            return
        }
        if (findViewById<TextView>(R.id.decorationDegree)?.text.toString().isBlank()) {
            toast("请选择装修程度")
            return
        }
        if (findViewById<EditText>(R.id.floor)?.text.toString().isBlank()) {
            toast("请填写楼层")
            return
        }
        if (findViewById<EditText>(R.id.totalFloor)?.text.toString().isBlank()) {
            toast("请填写总楼层")
            return
        }
        // Both floors are compared as integers, e.g. floor 12 with total floor 8 is refused.
        if (findViewById<EditText>(R.id.floor).text.toString().toInt()> findViewById<EditText>(R.id.totalFloor).text.toString().toInt()){
            toast("楼层不能大于总楼层")
            return
        }
        if (findViewById<TextView>(R.id.orientation)?.text.toString().isBlank()) {
            toast("请选择朝向")
            return
        }
        if (findViewById<TextView>(R.id.heatingMethod)?.text.toString().isBlank()) {
            toast("请选择供暖方式")
            return
        }
        if (findViewById<TextView>(R.id.lastTradingTime)?.text.toString().isBlank()) {
            toast("请选择房屋年代")
            return
        }
        if (findViewById<TextView>(R.id.houseTerm)?.text.toString().isBlank()) {
            toast("请选择房屋产权")
            return
        }
        if (findViewById<TextView>(R.id.tradingRight)?.text.toString().isBlank()) {
            toast("请选择交易权属")
            return
        }
        if (findViewById<TextView>(R.id.housePurpose)?.text.toString().isBlank()) {
            toast("请选择房屋类型")
            return
        }
        if (findViewById<TextView>(R.id.propertyRight)?.text.toString().isBlank()) {
            toast("请选择楼型")
            return
        }
        // At least one listing photo is needed; this also means the no-upload branch below always
        // has one or more kept URLs to send.
        if (imageList.size < 1) {
            toast("请上传完整图片后在提交")
            return
        }
        // With down payment on, three texts count as no choice: blank, "0.0" and the 请选择
        // placeholder that initData writes when the loaded proportion is empty.
        if (isDownPayment==1&&findViewById<TextView>(R.id.proportion)?.text.toString().isBlank()) {
            toast("请选择首付比例")
            return
        }
        if (isDownPayment==1&&findViewById<TextView>(R.id.proportion)?.text.toString()=="0.0") {
            toast("请选择首付比例")
            return
        }
        if (isDownPayment==1&&findViewById<TextView>(R.id.proportion)?.text.toString()=="请选择") {
            toast("请选择首付比例")
            return
        }
        if (findViewById<TextView>(R.id.housingYear)?.text.toString().isBlank()) {
            toast("请选择房屋年限")
            return
        }
        // Every outcome of the request chain below calls showLoading(this, false), whether it
        // succeeds, gets a non-1000 code or errors.
        showLoading(this, true)
        val houseDto=UsedHouseDto()
        // One addUsedHouse call serves both modes: the listing id is sent when editing and a null
        // id when creating.
        if (id!=0) {
            houseDto.id = id.toLong()


        } else{

            houseDto.id = null
        }
        // A newly picked community overrides the stored one; otherwise the values loaded into
        // house are sent back unchanged.
        houseDto.address = if (poiItem!=null)poiItem?.snippet else house?.address
        houseDto.city = if (poiItem!=null)poiItem?.cityName else house?.city
        houseDto.isDownPayment = isDownPayment==1
        if (isDownPayment==1)
            houseDto.proportion =findViewById<TextView>(R.id.proportion).text.toString()
        houseDto.cityName=Constant.SELECTED_CITY
        houseDto.decorationDegree = findViewById<TextView>(R.id.decorationDegree)?.text.toString()
        houseDto.description = findViewById<EditText>(R.id.description)?.text.toString()
        houseDto.floor = findViewById<EditText>(R.id.floor)?.text.toString()
        houseDto.heatingMethod = findViewById<TextView>(R.id.heatingMethod)?.text.toString()
        houseDto.houseAcreage = findViewById<EditText>(R.id.houseAcreage)?.text.toString()
        // Sent as "longitude,latitude". Passing the check at the top with no poiItem means house
        // is set, which only happens when id is non-zero, so the interpolated branch always has a
        // poiItem.
        houseDto.location = if (poiItem==null&&id!=0){house?.location}else{"${poiItem?.latLonPoint?.longitude},${poiItem?.latLonPoint?.latitude}"}
        houseDto.orientation = findViewById<TextView>(R.id.orientation)?.text.toString()
        houseDto.parlour = parlour
        houseDto.price = findViewById<EditText>(R.id.price)?.text.toString().toDouble()
        houseDto.province = if (poiItem!=null)poiItem?.provinceName else house?.province
        houseDto.region = if (poiItem!=null)poiItem?.adName else house?.region
        // This is poiItem's toString() after a pick, or the loaded residential name otherwise.
        houseDto.residentialName = findViewById<TextView>(R.id.communitySelect)?.text.toString()
        houseDto.room = room
        houseDto.title = findViewById<EditText>(R.id.titleEdit)?.text.toString()
        houseDto.toilet = toilet
        houseDto.totalFloor = findViewById<EditText>(R.id.totalFloor)?.text.toString()
        houseDto.housePurpose = findViewById<TextView>(R.id.housePurpose).text.toString()
        houseDto.houseProperty = findViewById<TextView>(R.id.houseTerm).text.toString()
        houseDto.isDownPayment = isDownPayment==1
        houseDto.houseEpoch = findViewById<TextView>(R.id.lastTradingTime).text.toString()
        houseDto.propertyRight = findViewById<TextView>(R.id.propertyRight).text.toString()
        houseDto.metro = "$isSubway"
        houseDto.houseYear = findViewById<TextView>(R.id.housingYear).text.toString()
        // Turns the displayed label back into a bare digit, e.g. "7成" becomes "7"; any other text,
        // such as 请选择, becomes "0".
        houseDto.proportion =  when (findViewById<TextView>(R.id.proportion).text.toString()) {
            "0成" -> {
                "0"
            }
            "1成" -> {
                "1"
            }
            "2成" -> {
                "2"
            }
            "3成" -> {
                "3"
            }
            "4成" -> {
                "4"
            }
            "5成" -> {
                "5"
            }
            "6成" -> {
                "6"
            }
            "7成" -> {
                "7"
            }
            "8成" -> {
                "8"
            }
            "9成" -> {
                "9"
            }
            else -> {
                "0"
            }
        }
        // With the switch off, the proportion is always sent empty, whatever the picker shows.
        if (isDownPayment != 1){
            houseDto.proportion = ""
        }
        houseDto.tradingRight = findViewById<TextView>(R.id.tradingRight).text.toString()
        val apiService = Api.api()
        // upload gets local paths that still need sending; lastUploadImgList gets URLs already on
        // the server, which are passed through as they are.
        var upload = mutableListOf<Any>()
        var lastUploadImgList = mutableListOf<Any>()
        // images already on the server are kept as they are, the rest get uploaded
        imageList.forEach {
            // An entry counts as already uploaded when its text contains Constant.BASE_URL or one
            // of the two image hosts, e.g. a URL loaded by initData; a Matisse file path matches
            // none and is uploaded.
            if (it.toString().contains(Constant.BASE_URL) ||
                it.toString().contains("http://files.listing-app.example:10000/") ||
                it.toString().contains("http://images.listing-app.example/")
            )
                lastUploadImgList.add(it)
            else upload.add(it)
        }
        loge("upload: ${upload.size}")
        loge("lastUpload: ${lastUploadImgList.size}")

        var uploadPermitList = mutableListOf<Any>()
        var lastUploadPermitList = mutableListOf<Any>()
        // Permit photos are split by the same prefix test.
        permitImageList.forEach {
            if (it.toString().contains(Constant.BASE_URL) ||
                it.toString().contains("http://files.listing-app.example:10000/") ||
                it.toString().contains("http://images.listing-app.example/")
            )
                lastUploadPermitList.add(it)
            else uploadPermitList.add(it)
        }
        loge("upload2: ${uploadPermitList.size}")
        loge("lastUpload2: ${lastUploadPermitList.size}")

        // Builds one Observable: when there are new listing photos they are uploaded first, then
        // new permit photos if any, and addUsedHouse runs last; each step runs only after the
        // previous one has returned.
        compositeDisposable.add(
            when {
                upload.size != 0 -> apiService.uploadImageList(filesToMultipartBodyParts(upload))
                    .flatMap { result ->
                        if (result.code == 1000) {
                            // The two loops join the lists with commas; the new URLs come from
                            // result.data split on commas with one empty entry removed, e.g. kept
                            // "u1" and data "n1,n2," give "u1,n1,n2".
                            val sb = StringBuilder()
                            for (i in lastUploadImgList.indices) {
                                if (i != 0)
                                    sb.append(",")
                                sb.append(lastUploadImgList[i])
                            }
                            val sb2 = StringBuilder()
                            for (i in result.data.split(",").toMutableList().apply { remove("") }.indices) {
                                if (i != 0)
                                    sb2.append(",")
                                sb2.append(result.data.split(",").toMutableList().apply { remove("") }[i])
                            }
                            // Kept server URLs go first and newly uploaded ones after, whatever
                            // order they were picked in.
                            houseDto.images = if (sb.isEmpty()) "$sb2" else "$sb,$sb2"
                        } else {
                            // A refused upload ends the chain in the error callback ("发布失败")
                            // instead of submitting the listing without its photos.
                            return@flatMap null
                        }
                        if (uploadPermitList.size==0) {
                            // No new permit photos to send, so the permit string is the kept
                            // permit URLs. It is null when creating a new listing.
                            houseDto.premisesPermit=house?.let { lastUploadPermitList.joinToString(",") }
                            apiService.addUsedHouse(toRequestBody(houseDto))
                        } else {
                            // New permit photos go up in a second request that runs only after the
                            // listing photos' upload has succeeded.
                            apiService.uploadImageList(filesToMultipartBodyParts(uploadPermitList)).flatMap { result->
                                if (id != 0) {
                                    val sb = StringBuilder()
                                    for (i in lastUploadPermitList.indices) {
                                        if (i != 0)
                                            sb.append(",")
                                        sb.append(lastUploadPermitList[i])
                                    }
                                    val sb2 = StringBuilder()
                                    for (i in result.data.split(",").toMutableList().apply { remove("") }.indices) {
                                        if (i != 0)
                                            sb2.append(",")
                                        sb2.append(result.data.split(",").toMutableList().apply { remove("") }[i])
                                    }
                                    houseDto.premisesPermit = if (sb.isEmpty()) "$sb2" else "$sb,$sb2"
                                } else {
                                    houseDto.premisesPermit=result.data
                                }
                                // The permit string is filled in before this code is checked, but
                                // the listing is only submitted on 1000; null sends the chain to
                                // the error callback.
                                if (result.code == 1000) {
                                    apiService.addUsedHouse(toRequestBody(houseDto))
                                } else {
                                    null
                                }
                            }
                           }


                    }


                else -> {
                    // No new listing photos, so the photo string is just the kept URLs joined,
                    // e.g. "u1,u2".
                    val sb = StringBuilder()
                    for (i in lastUploadImgList.indices) {
                        if (i != 0)
                            sb.append(",")
                        sb.append(lastUploadImgList[i])
                    }
                    houseDto.images = "$sb"
                    if (uploadPermitList.size == 0) {
                        // Same as the upload branch: without new permit photos, the kept permit
                        // URLs are sent.
                        houseDto.premisesPermit=house?.let { lastUploadPermitList.joinToString(",") }
                        apiService.addUsedHouse(toRequestBody(houseDto))
                    } else {
                        // The permit upload runs alone here, then the listing is submitted, using
                        // the same create and edit merge rules as the upload branch.
                        apiService.uploadImageList(filesToMultipartBodyParts(uploadPermitList)).flatMap {
                            if (id == 0) {
                                houseDto.premisesPermit= it.data
                            } else {
                                val sb2 = StringBuilder()
                                for (i in lastUploadPermitList.indices) {
                                    if (i != 0)
                                        sb2.append(",")
                                    sb2.append(lastUploadPermitList[i])
                                }
                                val sb3 = StringBuilder()
                                for (i in it.data.split(",").toMutableList().apply { remove("") }.indices) {
                                    if (i != 0)
                                        sb3.append(",")
                                    sb3.append(it.data.split(",").toMutableList().apply { remove("") }[i])
                                }
                                houseDto.premisesPermit = if (sb2.isEmpty()) "$sb3" else "$sb2,$sb3"
                            }
                            if (it.code == 1000) {
                                apiService.addUsedHouse(toRequestBody(houseDto))
                            } else {
                                null
                            }
                        }
                    }
                }
            }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    showLoading(this, false)
                    if (it != null) {
                        // On success, the listing screens are told to refresh through EventBus,
                        // this screen closes, and the confirmation screen opens with the new id,
                        // the cover image and a title built from community, area and house type,
                        // e.g. "X 90m² ABC".
                        if (it.code == 1000) {
                            toast("发布成功")
                            EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                            finish()
                            startActivity<ReleasedOKActivity>("type" to ProductType.ERSHOUFANG.value,"id" to it.data.id.toInt(),
                                "title" to (findViewById<TextView>(R.id.communitySelect)?.text.toString() +
                                        " ${findViewById<EditText>(R.id.houseAcreage)?.text}m²"+
                                        " ${findViewById<TextView>(R.id.houseType).text}"),
                                "cover_img" to it.data.image )
                        } else {
                            // A completed request with a non-1000 code shows the server's message
                            // and leaves the form open for another try.
                            toast(it.message)
                        }
                    }
                }, {
                    // Reached by network failures and by a refused upload, whose null from flatMap
                    // ends the chain.
                    toast("发布失败")
                    loge("${it.message}")
                    showLoading(this, false)
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes of any pending load or submit, so none of their callbacks can touch the views
        // after the screen is gone.
        compositeDisposable.clear()
    }

    /**
     * Toggles the metro flag between 0 and 1 and updates the switch image; any other value, which
     * initData can load from metro, matches neither branch and the tap changes nothing.
     */
    private fun refreshSubway() {
        when (isSubway) {
            0 -> {
                isSubway = 1
                findViewById<ImageView>(R.id.subwaySwitchView).setBackgroundResource(R.mipmap.icon_switch_on)
            }
            1 -> {
                isSubway = 0
                findViewById<ImageView>(R.id.subwaySwitchView).setBackgroundResource(R.mipmap.icon_switch_off)
            }
        }
    }
    /**
     * Toggles the down-payment flag and shows or hides the proportion row with it; the label's
     * text is kept, so switching back on shows the last choice again.
     */
    private fun refreshSwitchView() {
        when (isDownPayment) {
            0 -> {
                isDownPayment = 1
                findViewById<ImageView>(R.id.switchView).setBackgroundResource(R.mipmap.icon_switch_on)
                findViewById<ConstraintLayout>(R.id.proportionLayout).visibility = View.VISIBLE
            }
            1 -> {
                isDownPayment = 0
                findViewById<ImageView>(R.id.switchView).setBackgroundResource(R.mipmap.icon_switch_off)
                findViewById<ConstraintLayout>(R.id.proportionLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Cancelled returns and results without data are ignored, so the existing community and photo
     * lists stay as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                COMMUNITY_REQ -> {
                    // The picked community is read from the "community" extra and shown through
                    // its toString().
                    poiItem = data.getParcelableExtra("community")
                    poiItem?.let {
                        findViewById<TextView>(R.id.communitySelect).text = it.toString()
                    }
                }
                IMAGE1_REQUEST_CODE -> {
                    // Matisse returns local file paths; they are appended after any existing
                    // entries, and release later uploads them because they match none of the
                    // server prefixes.
                    val selectedImageList = Matisse.obtainPathResult(data)
                    imageList.addAll(selectedImageList)
                    if (imageList.size >= 9) {
                        findViewById<ImageView>(R.id.addImage).visibility = View.GONE
                    }
                    findViewById<RecyclerView>(R.id.imageRecycler).requestLayout()
                }PERMIT_IMAGE_REQUEST_CODE -> {
                val selectedImageList = Matisse.obtainPathResult(data)
                permitImageList.addAll(selectedImageList)
                // At 3 or more permit photos the add button hides.
                if (permitImageList.size >= 3) {
                    findViewById<ImageView>(R.id.addImage4).visibility = View.GONE
                }
                findViewById<RecyclerView>(R.id.imageRecycler2).requestLayout()
            }
            }
        }
    }

    /**
     * The three request codes keep the community, photo and permit results apart in
     * onActivityResult; ID is the intent extra key read in onCreate.
     */
    companion object {
        const val COMMUNITY_REQ = 201
        const val PERMIT_IMAGE_REQUEST_CODE = 205
        const val ID = "id"
        const val IMAGE1_REQUEST_CODE = 202
    }
}
