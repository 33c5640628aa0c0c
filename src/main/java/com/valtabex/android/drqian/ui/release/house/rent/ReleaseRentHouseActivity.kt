/*
 * Builds and submits a rental-house listing form, either as a new listing or as an edit when a
 * non-zero id extra is passed. onCreate wires tag lists, option pickers and a date picker to
 * TextViews, so the visible text of those views is the form state that release() later reads back.
 * room, parlour, toilet, isSubway and imageList hold the parts that are not kept as plain view
 * text. In edit mode initData fetches the listing and fills the same views and fields, and
 * onActivityResult feeds the community pick and chosen images into poiItem and imageList.
 * release() validates the form, builds a RentingHouseDto, uploads any local image paths first,
 * merges the returned URLs with already-hosted ones, then posts the listing and opens the success
 * screen.
 */
package com.valtabex.android.drqian.ui.release.house.rent

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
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
import com.valtabex.android.drqian.getDateOfDay
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.homepage.house.RentHouseDetailsEntity
import com.valtabex.android.drqian.ui.release.ReleasedOKActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.dto.RentingHouseDto
import com.valtabex.qianboshi.core.enums.ProductType
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class ReleaseRentHouseActivity : BaseActionBarActivity() {

    /**
     * Read from the ID extra with a default of 0, so after onCreate it is never null; 0 means a
     * new listing, and any other value switches on edit mode in onCreate, release and the location
     * choice.
     */
    private var id: Int? = null

    /**
     * Community chosen in CommunitySelectActivity; when set, its address, city, province, region
     * and coordinates take priority over those of house in release.
     */
    private var poiItem: PoiItem? = null
    /**
     * Listing loaded by initData; it is the fallback source for location fields, and its presence
     * alone satisfies the community check in release.
     */
    private var house: RentHouseDetailsEntity? = null

    /**
     * Holds the detail fetch and the publish chain so that onDestroy can clear both.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The three house-type parts are kept apart because the houseType view only shows them joined;
     * they start empty, so submitting without confirming the picker sends empty strings.
     */
    private var room = ""
    private var parlour = ""
    private var toilet = ""

    /**
     * Toggled only between 0 and 1 by refreshSubway or set from the loaded metro value; sent as
     * the metro string.
     */
    private var isSubway = 0

    /**
     * Holds both remote URL strings from initData and local file paths from Matisse, capped at 9
     * by hiding addImage. The adapter is built on this same list, so edits here are what it shows.
     */
    val imageList = mutableListOf<Any>()
    private val imageAdapter = SimpleImageSelectedAdapter(imageList)

    /**
     * Used only in the title extra passed to ReleasedOKActivity; release reads the type index from
     * the flow layout's selection instead.
     */
    var rentTypeName = ""

    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_rent_house)
        setActionBarTitle("出租")
        setWxSwipeBack()
        id = intent.getIntExtra(ID, 0)

        // Rent-type tags; onSelected keeps the chosen type's name in rentTypeName.
        findViewById<TagFlowLayout>(R.id.flowLayout).adapter = object : TagAdapter<String>(Constant.rentHouseTypes) {
            override fun getView(parent: FlowLayout, position: Int, name: String): View {
                val view = layoutInflater.inflate(R.layout.flow_car_configuration, findViewById<TagFlowLayout>(R.id.flowLayout), false)
                val textView = view as TextView
                textView.text = name
                return textView
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                rentTypeName = Constant.rentHouseTypes[position]
            }
        }

        // Configuration tags have no listener; their selection is read from selectedList in
        // release and joined into the label field.
        findViewById<TagFlowLayout>(R.id.houseFlowLayout).adapter = object : TagAdapter<String>(Constant.rentHouseConfigurationList) {
            override fun getView(parent: FlowLayout, position: Int, name: String): View {
                val view = layoutInflater.inflate(R.layout.flow_car_configuration, findViewById<TagFlowLayout>(R.id.houseFlowLayout), false)
                val textView = view as TextView
                textView.text = name
                return textView
            }
        }

        findViewById<TextView>(R.id.communitySelect).setOnClickListener {
            startActivityForResult<CommunitySelectActivity>(COMMUNITY_REQ)
        }

        // On confirm, the three wheel indices pick one entry from each list. For example, indices
        // (0, 1, 1) store firstPickList[0], secondPickList[1] and thirdPickList[1] and show them
        // concatenated.
        val houseTypePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            room = Constant.firstPickList[options1]
            parlour = Constant.secondPickList[option2]
            toilet = Constant.thirdPickList[options3]
            findViewById<TextView>(R.id.houseType).text = "${Constant.firstPickList[options1]}${Constant.secondPickList[option2]}${Constant.thirdPickList[options3]}"

        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("户型").build<Any>()

        houseTypePicker.setNPicker(Constant.firstPickList, Constant.secondPickList, Constant.thirdPickList)
        // Only sets where the wheels start; room, parlour and toilet stay as they are until the
        // user confirms.
        houseTypePicker.setSelectOptions(0, 1, 1)

        // The keyboard is closed before each picker is shown so it does not cover the picker;
        // every picker below does the same.
        findViewById<TextView>(R.id.houseType).setOnClickListener {
            closeSoftKeyInput(this)
            houseTypePicker.show()
        }

        // Single-column pickers write the chosen entry straight into their view, and that text is
        // what release sends.
        val decorationDegreePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.decorationDegree).text = Constant.decorationDegreeList[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("装修程度").build<Any>()

        decorationDegreePicker.setPicker(Constant.decorationDegreeList)

        findViewById<TextView>(R.id.decorationDegree).setOnClickListener {
            closeSoftKeyInput(this)
            decorationDegreePicker.show()
        }

        val orientationPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.orientation).text = Constant.orientationList[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("朝向").build<Any>()

        orientationPicker.setPicker(Constant.orientationList)

        findViewById<TextView>(R.id.orientation).setOnClickListener {
            closeSoftKeyInput(this)
            orientationPicker.show()
        }

        val paymentMethodPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.paymentMethod).text = Constant.paymentMethodList[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("付费方式").build<Any>()

        paymentMethodPicker.setPicker(Constant.paymentMethodList)

        findViewById<TextView>(R.id.paymentMethod).setOnClickListener {
            closeSoftKeyInput(this)
            paymentMethodPicker.show()
        }

        val lookHousePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.lookHouse).text = Constant.lookHouseList[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("看房方式").build<Any>()

        lookHousePicker.setPicker(Constant.lookHouseList)

        findViewById<TextView>(R.id.lookHouse).setOnClickListener {
            closeSoftKeyInput(this)
            lookHousePicker.show()
        }

        // Range for the move-in date picker; the type flags keep year, month and day and drop
        // hour, minute and second.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2005, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2030, 12, 31)

        // The chosen date is stored only as formatted text in liveTime, which is what release
        // sends.
        val liveTimePicker = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            findViewById<TextView>(R.id.liveTime).text = getDateOfDay(date)
        }).setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("入住时间").build()

        findViewById<TextView>(R.id.liveTime).setOnClickListener {
            closeSoftKeyInput(this)
            liveTimePicker.show()
        }

        val waterMethodPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.waterMethod).text = Constant.waterMethodList[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("用水方式").build<Any>()

        waterMethodPicker.setPicker(Constant.waterMethodList)

        findViewById<TextView>(R.id.waterMethod).setOnClickListener {
            closeSoftKeyInput(this)
            waterMethodPicker.show()
        }

        val electricMethodPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.electricMethod).text = Constant.electricMethodList[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("用电方式").build<Any>()

        electricMethodPicker.setPicker(Constant.electricMethodList)

        findViewById<TextView>(R.id.electricMethod).setOnClickListener {
            closeSoftKeyInput(this)
            electricMethodPicker.show()
        }

        val heatingMethodPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.heatingMethod).text = Constant.heatingMethodList[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("供暖方式").build<Any>()

        heatingMethodPicker.setPicker(Constant.heatingMethodList)

        findViewById<TextView>(R.id.heatingMethod).setOnClickListener {
            closeSoftKeyInput(this)
            heatingMethodPicker.show()
        }

        // Writes an entry of isWithoutSelect; release turns the view text into a boolean by
        // comparing it with "有", the same text initData writes for true.
        val isElevatorPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            findViewById<TextView>(R.id.isElevator).text = Constant.isWithoutSelect[options1]
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("电梯").build<Any>()

        isElevatorPicker.setPicker(Constant.isWithoutSelect)

        findViewById<TextView>(R.id.isElevator).setOnClickListener {
            closeSoftKeyInput(this)
            isElevatorPicker.show()
        }


        // Storage permissions are requested first, and Matisse opens only if they are granted. The
        // selection limit is the space left, e.g. 3 images already present leave 6 more.
        findViewById<ImageView>(R.id.addImage).setOnClickListener {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        Matisse.from(this).choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable(if (imageList.size != 0) 9 - imageList.size else 9)
                            .imageEngine(PicassoEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(IMAGE1_REQUEST_CODE)
                    }
                }
        }

        findViewById<CardView>(R.id.release).setOnClickListener {
            release()
        }

        // Edit mode: load the existing listing into the form.
        if (id == null || id != 0) {
            initData()
        }

        // The fetch above is asynchronous, so the adapter is attached before its results arrive.
        initImageAdapter()

        findViewById<TextView>(R.id.subway).setOnClickListener {
            refreshSubway()
        }
    }

    /**
     * Flips isSubway between 0 and 1 and swaps the switch icon to match.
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

    private fun initImageAdapter() {
        // Four columns; vertical scrolling of the grid itself is turned off.
        findViewById<RecyclerView>(R.id.imageRecycler).layoutManager = object : StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<RecyclerView>(R.id.imageRecycler).adapter = imageAdapter

        // Removes the item by value, then notifies the removal and rebinds the shifted tail so
        // later positions stay right. For example, deleting position 1 of 5 leaves 4 items and
        // refreshes the range (1, 3). Dropping below 9 shows the add button again.
        imageAdapter.setOnDeleteClickListener { url, pos ->
            imageList.remove(url)
            imageAdapter.notifyItemRemoved(pos)
            imageAdapter.notifyItemRangeChanged(pos, imageList.size - pos)

            if (imageList.size < 9)findViewById<ImageView>(R.id.addImage).visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Runs on an IO thread and delivers to the main thread; the error handler is empty, so a
        // failed fetch leaves the form unfilled.
        compositeDisposable.add(Api.api().getRentingHouseDetails(id!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it?.let {
                    house = it.data

                    findViewById<TextView>(R.id.decorationDegree).text = house!!.decorationDegree
                    findViewById<EditText>(R.id.description).setText(house!!.description)
                    findViewById<TextView>(R.id.electricMethod).text = house!!.electricMethod
                    findViewById<EditText>(R.id.floor).setText(house!!.floor)
                    findViewById<TextView>(R.id.heatingMethod).text = house!!.heatingMethod
                    findViewById<EditText>(R.id.houseAcreage).setText(house!!.houseAcreage)

                    // The stored images string is comma-separated; remove("") drops only the first
                    // empty entry, e.g. "a,b," gives ["a", "b"]. Nothing notifies the adapter; the
                    // view relies on requestLayout to redraw.
                    val images = house?.images?.split(",")

                    imageList.addAll(images!!)
                    imageList.remove("")
                    if (imageList.size == 9) {
                        findViewById<ImageView>(R.id.addImage).visibility = View.GONE
                    }

                    findViewById<RecyclerView>(R.id.imageRecycler).requestLayout()

                    // A null isElevator shows the same text as false.
                    findViewById<TextView>(R.id.isElevator).text = when {
                        house!!.isElevator == true -> "有"
                        house!!.isElevator == false -> "无"
                        else -> "无"
                    }

                    // Each configuration entry is matched against every saved label, and matching
                    // indices are preselected. With labels "A,C" and a list [A, B, C], indices {0,
                    // 2} are selected; unmatched pieces such as a trailing empty label are
                    // ignored.
                    val labelView = findViewById<TagFlowLayout>(R.id.houseFlowLayout)
                    val labels = house!!.label?.split(",")
                    val selectList = mutableSetOf<Int>()
                    if (labels != null) {
                        for (i in Constant.rentHouseConfigurationList.indices) {
                            for (label in labels) {
                                if (Constant.rentHouseConfigurationList[i] == label) {
                                    selectList.add(i)
                                }
                            }
                        }
                        labelView.adapter.setSelectedList(selectList)
                    }


                    // A missing metro value counts as 0, and the switch icon is set to match.
                    isSubway = if (house?.metro != null) house!!.metro!!.toInt() else 0
                    when (isSubway) {
                        0 -> findViewById<ImageView>(R.id.subwaySwitchView).setBackgroundResource(R.mipmap.icon_switch_off)
                        1 -> findViewById<ImageView>(R.id.subwaySwitchView).setBackgroundResource(R.mipmap.icon_switch_on)
                    }

                    findViewById<TextView>(R.id.liveTime).text = house!!.liveTime
                    findViewById<TextView>(R.id.lookHouse).text = house!!.lookHouse
                    findViewById<TextView>(R.id.orientation).text = house!!.orientation
                    findViewById<TextView>(R.id.houseType).text = "${house!!.room}${house!!.parlour}${house!!.toilet}"

                    // Copies the parts into the fields release sends, using empty strings where
                    // the listing has none.
                    room = if (house!!.room != null) house!!.room!! else ""
                    parlour = if (house!!.parlour != null) house!!.parlour!! else ""
                    toilet = if (house!!.toilet != null) house!!.toilet!! else ""

                    findViewById<TextView>(R.id.paymentMethod).text = house!!.paymentMethod
                    findViewById<EditText>(R.id.price).setText(Utils.subZeroAndDot(house!!.price.toString()))

                    // The renting type's value is used as a tag index, and -1 is passed when it is
                    // null. rentTypeName becomes the string "null" in that case because of
                    // toString on a null value.
                    findViewById<TagFlowLayout>(R.id.flowLayout).adapter.setSelectedList( (house!!.rentingType?.value)?:-1)
                    rentTypeName = house!!.rentingType?.let { Constant.rentHouseTypes[it.value] }.toString()

                    findViewById<TextView>(R.id.communitySelect).text = house!!.residentialName

                    findViewById<EditText>(R.id.titleEdit).setText(house!!.title)

                    findViewById<TextView>(R.id.waterMethod).text = house!!.waterMethod
                    findViewById<EditText>(R.id.totalFloor).setText(house!!.totalFloor)
                }
            }, {

            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so their callbacks no longer run on this finished screen.
        compositeDisposable.clear()
    }

    /**
     * Validates in a fixed order and stops at the first failing field with a toast. The community
     * check passes if either a community was picked or an existing listing was loaded.
     */
    private fun release() {
        if (poiItem == null && house == null) {
            toast("请选择小区")
            return
        }

        if (findViewById<TextView>(R.id.decorationDegree).text.toString().isBlank()) {
            toast("请选择装修程度")
            return
        }

        if (findViewById<EditText>(R.id.description).text.toString().isBlank()) {
            toast("请填写描述")
            return
        }

        if (findViewById<TextView>(R.id.electricMethod).text.toString().isBlank()) {
            toast("请选择用电方式")
            return
        }


        if (findViewById<EditText>(R.id.floor).text.toString().isBlank()) {
            toast("请填写楼层")
            return
        }

        if (findViewById<EditText>(R.id.totalFloor).text.toString().isBlank()) {
            toast("请填写总楼层")
            return
        }

        // Both values are compared as integers, e.g. floor 12 with total floor 10 is rejected.
        if (findViewById<EditText>(R.id.floor).text.toString().toInt() > findViewById<EditText>(R.id.totalFloor).text.toString().toInt()) {
            toast("楼层不能大于总楼层")
            return
        }

        if (findViewById<TextView>(R.id.heatingMethod).text.toString().isEmpty()) {
            toast("请选择供暖方式")
            return
        }

        // The rent must parse as a Double; the same text is parsed again for the DTO below.
        if (findViewById<EditText>(R.id.price).text.toString().toDoubleOrNull() == null) {
            toast("请填写租金")
            return
        }

        // At least one image, remote or local, is required.
        if (imageList.size < 1) {
            toast("请上传完整图片后在提交")
            return
        }

        // The loading indicator is turned off in both the success and error callbacks below.
        showLoading(this, true)
        val rentHouseDto = RentingHouseDto()

        // A null id goes out for a new listing and the existing id as a Long when editing.
        rentHouseDto.id = if (id != null) {
            if (id != 0) {
                id!!.toLong()
            } else {
                null
            }
        } else {
            null
        }
        // Location fields come from the picked community first and from the loaded listing
        // otherwise; the fields below follow the same rule.
        rentHouseDto.address = if (poiItem != null) {
            poiItem!!.snippet
        } else {
            house?.address
        }
        rentHouseDto.city = if (poiItem != null) {
            poiItem!!.cityName
        } else {
            house?.city
        }
        // The city name always comes from Constant.SELECTED_CITY, whichever source supplied the
        // other location fields.
        rentHouseDto.cityName = Constant.SELECTED_CITY
        rentHouseDto.decorationDegree = findViewById<TextView>(R.id.decorationDegree).text.toString()
        rentHouseDto.description = findViewById<EditText>(R.id.description).text.toString()
        rentHouseDto.electricMethod = findViewById<TextView>(R.id.electricMethod).text.toString()
        rentHouseDto.floor = findViewById<EditText>(R.id.floor).text.toString()
        rentHouseDto.heatingMethod = findViewById<TextView>(R.id.heatingMethod).text.toString()
        rentHouseDto.houseAcreage = findViewById<EditText>(R.id.houseAcreage).text.toString()
        rentHouseDto.isElevator = findViewById<TextView>(R.id.isElevator).text.toString() == "有"

        // Joins the selected configuration names with a trailing comma, e.g. indices {0, 2} of [A,
        // B, C] give "A,C,". initData's label matching ignores the empty piece this leaves.
        val stringBuilder = StringBuilder()
        val selectList = findViewById<TagFlowLayout>(R.id.houseFlowLayout).selectedList
        for (i in selectList) {
            stringBuilder.append(Constant.rentHouseConfigurationList[i])
            stringBuilder.append(",")
        }
        rentHouseDto.label = stringBuilder.toString()
        rentHouseDto.liveTime = findViewById<TextView>(R.id.liveTime).text.toString()
        // Without a new pick in edit mode the stored location is reused; otherwise it is
        // "longitude,latitude" taken from poiItem.
        rentHouseDto.location = if (poiItem == null && (id == null || id != 0)) {
            house?.location
        } else {
            "${poiItem?.latLonPoint?.longitude},${poiItem?.latLonPoint?.latitude}"
        }
        rentHouseDto.lookHouse = findViewById<TextView>(R.id.lookHouse).text.toString()
        rentHouseDto.orientation = findViewById<TextView>(R.id.orientation).text.toString()
        rentHouseDto.parlour = parlour
        rentHouseDto.paymentMethod = findViewById<TextView>(R.id.paymentMethod).text.toString()
        rentHouseDto.price = findViewById<EditText>(R.id.price).text.toString().toDouble()
        rentHouseDto.metro = isSubway.toString()
        rentHouseDto.province = if (poiItem != null) poiItem!!.provinceName else house?.province
        rentHouseDto.region = if (poiItem != null) poiItem!!.adName else house?.region
        // Takes the last index in the rent-type selection, or 0 when nothing is selected.
        var rentTypeId = 0
        for (i in findViewById<TagFlowLayout>(R.id.flowLayout).selectedList) {
            rentTypeId = i
        }
        rentHouseDto.rentingType = rentTypeId
        rentHouseDto.residentialName = findViewById<TextView>(R.id.communitySelect).text.toString()
        rentHouseDto.room = room
        rentHouseDto.title = findViewById<EditText>(R.id.titleEdit).text.toString()
        rentHouseDto.toilet = toilet
        rentHouseDto.totalFloor = findViewById<EditText>(R.id.totalFloor).text.toString()
        rentHouseDto.waterMethod = findViewById<TextView>(R.id.waterMethod).text.toString()

        val service = Api.api()

        val upload = mutableListOf<Any>()
        val lastUploadImgList = mutableListOf<Any>()

        // Images already hosted on the server are kept as they are; local paths are uploaded first
        for (i in imageList) {
            // An entry counts as already hosted if its text contains Constant.BASE_URL or either
            // of the two fixed hosts; everything else is treated as a local path to upload.
            if (i.toString().contains(Constant.BASE_URL) || i.toString().contains("http://legacy.listing-service.example:10000/") || i.toString().contains("http://image-store.cdn.example/")) {
                lastUploadImgList.add(i)
            } else {
                upload.add(i)
            }
        }

        loge("upload: ${upload.size}")
        loge("lastUpload: ${lastUploadImgList.size}")

        // With no local images, the hosted URLs are joined with commas and the listing is posted
        // directly. Otherwise the upload runs first and the listing is posted from flatMap.
        compositeDisposable.add(
            if (upload.size == 0) {
                val builder = StringBuilder()
                for (i in lastUploadImgList.indices) {
                    if (i != 0) {
                        builder.append(",")
                    }
                    builder.append(lastUploadImgList[i])
                }
                rentHouseDto.images = builder.toString()

                service.addRentHouse(rentHouseDto.toRequestBody())
                    .subscribeOn(Schedulers.io())
            } else {
                service.uploadImageList(upload.filesToMultipartBodyParts())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        it?.let {
                            // In edit mode, hosted URLs come first, then the uploaded ones from
                            // the response. For example, hosted [h1, h2] and a response of
                            // "u1,u2," give "h1,h2,u1,u2". For a new listing the response data is
                            // used as it is.
                            if (id == null || id != 0) {
                                val builder = StringBuilder()
                                for (i in lastUploadImgList.indices) {
                                    if (i != 0) {
                                        builder.append(",")
                                    }
                                    builder.append(lastUploadImgList[i])
                                }

                                val uploadedBuilder = StringBuilder()
                                val uploadImages = it.data.split(",")
                                val postUploadImgList = mutableListOf<String>()
                                postUploadImgList.addAll(uploadImages)
                                postUploadImgList.remove("")
                                for (i2 in postUploadImgList.indices) {
                                    if (i2 != 0) {
                                        uploadedBuilder.append(",")
                                    }
                                    uploadedBuilder.append(postUploadImgList[i2])
                                }
                                rentHouseDto.images = if (builder.isEmpty()) uploadedBuilder.toString() else builder.append(",").append(uploadedBuilder).toString()
                            } else rentHouseDto.images = it.data
                        }
                    }
                    .observeOn(Schedulers.io())
                    .flatMap {
                        // The listing is posted only when the upload response code is 1000.
                        if (it.code == 1000)service.addRentHouse(rentHouseDto.toRequestBody())
                        else null
                    }
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading(this, false)
                    it?.let {
                        // A code of 1000 counts as success: a toast, a HOUSE_DATA_REFRESH event
                        // for other screens, then this screen closes and ReleasedOKActivity opens
                        // with the product type, the new id, a summary title (rent type,
                        // community, area, payment method) and the cover image. Any other code
                        // shows the server message.
                        if (it.code == 1000) {
                            toast("发布成功")
                            EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH)
                            finish()
                            startActivity<ReleasedOKActivity>(
                                "type" to ProductType.ZUFANG.value,
                                "id" to it.data.id.toInt(),
                                "title" to "${rentTypeName} ${findViewById<TextView>(R.id.communitySelect)?.text.toString()} ${findViewById<EditText>(R.id.houseAcreage).text}m² ${findViewById<TextView>(R.id.paymentMethod).text}",
                                "cover_img" to it.data.image
                            )

                        } else {
                            toast(it.message)
                        }
                    }
                }, {
                    // Network or parse failures end here; the loading indicator is turned off in
                    // this path too.
                    toast("发布失败")
                    loge(it.message.toString())
                    showLoading(this, false)
                })
        )
    }

    /**
     * Results are handled only when data is present and the result is RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    COMMUNITY_REQ -> {
                        // The picked community arrives under the "community" key and is shown
                        // through its toString.
                        poiItem = data.getParcelableExtra<PoiItem>("community")
                        poiItem?.let { community ->
                            findViewById<TextView>(R.id.communitySelect).text = community.toString()
                        }
                    }
                    IMAGE1_REQUEST_CODE -> {
                        // Appends the picked paths. Because maxSelectable caps the pick to the
                        // space left, the list reaches at most 9, and the add button is hidden
                        // exactly then.
                        val paths = Matisse.obtainPathResult(it)
                        imageList.addAll(paths)
                        if (imageList.size == 9) {
                            findViewById<ImageView>(R.id.addImage).visibility = View.GONE
                        }
                        findViewById<RecyclerView>(R.id.imageRecycler).requestLayout()
                    }
                }
            }
        }
    }

    /**
     * ID is the intent extra key for the listing id; the other two are the request codes matched
     * in onActivityResult.
     */
    companion object {
        const val ID = "id"
        const val COMMUNITY_REQ = 201
        const val IMAGE1_REQUEST_CODE = 202
    }
}
