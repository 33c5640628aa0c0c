/*
 * Builds and submits a used-car listing form. onViewCreated wires each field to a picker, a dialog
 * or an activity result, and initData prefills the form from an existing listing when the
 * arguments carry a nonzero id and type 0. release checks every field, packs them into a
 * UsedCarDto and posts it. The rich-text description goes both ways as HTML: showDataSync and
 * showEditData split stored HTML into text and image pieces for the editor, getEditData rebuilds
 * HTML from the editor, and insertImagesSync adds newly uploaded images. The region lists, the
 * chosen car ids and the down-payment flag are fragment state shared by these steps, and the
 * subscriptions are collected in one CompositeDisposable that onDestroy clears.
 */
package com.valtabex.android.drqian.ui.release.car

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.View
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
import com.valtabex.android.drqian.closeSoftKeyInput
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.filesToMultipartBodyParts
import com.valtabex.android.drqian.getDate
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.toJson
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsEntity
import com.valtabex.android.drqian.ui.release.ReleasedOKActivity
import com.valtabex.android.drqian.utils.StringUtils
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.dto.UsedCarDto
import com.valtabex.qianboshi.core.enums.ProductType
import com.sendtion.xrichtext.RichTextEditor
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_sale_used_car.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer
import java.util.ArrayList
import java.util.Calendar

/**
 * Form fragment that must be hosted by SaleUsedCarActivity, because onViewCreated casts the
 * activity to that type and later calls its loading, dismissLoading and finish methods.
 */
class SaleUsedCarFragment : RxBaseLazyFragment() {

    companion object {

        /**
         * Stores id and type in the arguments. initData loads an existing listing only when id is
         * nonzero and type is 0, so any other combination opens an empty form.
         */
        fun newInstance(id: Int, type: Int): SaleUsedCarFragment {
            val fragment = SaleUsedCarFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * First level of both region pickers: province names. They are filled on an io thread in the
     * same order as provinceList, so one index addresses both lists.
     */
    private val options1Items: MutableList<String> = arrayListOf()
    /**
     * Second level of the region pickers: for each province, the names of its cities in order.
     */
    private val options2Items: MutableList<List<String>> = arrayListOf()
    /**
     * Third level of the region pickers: for each province and each of its cities, the area names.
     * A city without areas gets a single empty string, so every city has at least one entry at
     * index 0.
     */
    private val options3Items: MutableList<List<List<String>>> = arrayListOf()
    /**
     * Holds the region load, detail load, upload, release and editor-feed subscriptions so
     * onDestroy can cancel them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Assigned first thing in onViewCreated. Used for the status dialog, permissions, the loading
     * indicator and finishing after a successful release.
     */
    private lateinit var parent: SaleUsedCarActivity
    /**
     * Copy of Constant.provinceList. The two address picker callbacks read province and city names
     * from it by the selected indexes.
     */
    private val provinceList: MutableList<ProvinceEntity> = arrayListOf()
    /**
     * Car id returned by CarBrandSelectActivity. 0 means nothing was picked in this session, and
     * release then falls back to the loaded listing's carId.
     */
    private var carId: Long = 0L
    /**
     * Spec and type ids from the same result. In release, 0 and -1 are both sent as null.
     */
    private var carSpecId: Long = 0L
    private var carTypeId: Long = 0L
    /**
     * Listing loaded by initData, or null for a new listing. Its presence satisfies the car check
     * in release, and its id decides whether an id is sent.
     */
    private var car: CarDetailsEntity? = null
    /**
     * 1 when down payment is on and the proportion row is visible, 0 otherwise. refreshSwitchView
     * toggles it, initData sets it from the listing, and release reads it.
     */
    private var isDownPayment = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This cast throws unless the host activity is SaleUsedCarActivity.
        parent = activity as SaleUsedCarActivity
        val flowLayout = requireView().flowLayout
        // Tags come from Constant.carConfigurationNameList, and selections are kept as positions
        // in that list. initData selects tags by matching names to positions, and release turns
        // the positions back into names.
        flowLayout.adapter = object : TagAdapter<String>(Constant.carConfigurationNameList) {
            override fun getView(parent: FlowLayout, position: Int, name: String): View {
                // The tag is inflated with attachToRoot false, so TagFlowLayout adds the returned
                // view itself.
                val view = layoutInflater.inflate(R.layout.flow_car_configuration,
                        requireView().flowLayout, false) as TextView
                view.text = name
                return view
            }
        }

        //切换是否首付
        requireView().switchView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                refreshSwitchView()
            }

        })
        //车系
        requireView().carBrand.setOnClickListener {
            // Request code 201 is handled in onActivityResult, which sets the brand text and the
            // carId, carSpecId and carTypeId fields.
            startActivityForResult(Intent(requireActivity(), CarBrandSelectActivity::class.java), 201)
        }

        //首付比例选择器
        val proportionPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            requireView().proportion.text = Constant.downPaymentList[options1]
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("首付比例").build<String>()
        // Each single-level picker gets its list once here. Its listener indexes the same list to
        // write the chosen label into the field.
        proportionPicker.setPicker(Constant.downPaymentList)

        //上牌时间选择器
        val nowCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // Lower bound shared by all four date pickers.
        startCalendar.set(2005, 0, 1)
        val endCalendar = Calendar.getInstance()
        endCalendar.set(2030, 12, 31)
        // Upper bound shared by the inspection and the two insurance pickers.
        val selectedCalendar = Calendar.getInstance()
        selectedCalendar.set(2030, 12, 31)
        // All date pickers open on today. setType enables only the first two columns (year and
        // month), and the picked Date is formatted by getDate into the field text.
        val upBrandTimePicker = TimePickerBuilder(context, OnTimeSelectListener { date, _ ->
            requireView().upBrandTime.text = getDate(date)
        }).setDate(nowCalendar)
                .setRangDate(startCalendar, endCalendar)
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setTitleText("上牌时间").build()


        //车源地选择器
        val carBrandAddressPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, _ ->
            requireView().carBrandAddress.text = "${provinceList[options1].name} ${provinceList[options1].city[options2].name} ${options3Items[options1][options2][options3]}"
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("车牌所在地").build<String>()

        //看车地点选择器
        val lookCarAddressPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, _ ->
            requireView().lookCarAddress.text = "${provinceList[options1].name} ${provinceList[options1].city[options2].name} ${options3Items[options1][options2][options3]}"
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("看车地点").build<String>()


        //查询城市列表
        compositeDisposable.add(Observable.create(ObservableOnSubscribe<List<ProvinceEntity>> { emitter ->
            emitter.onNext(Constant.provinceList)
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    // Runs on an io thread. provinceList and options1Items are emptied and
                    // refilled from the emitted list, so their indexes line up with the copied
                    // provinces.
                    options1Items.clear()
                    provinceList.clear()
                    provinceList.addAll(it)
                    it.forEach { province ->
                        options1Items.add(province.name)
                        //该省的城市列表（第二级）
                        val cityList: MutableList<String> = arrayListOf()
                        //该省的所有地区列表（第三级）
                        val provinceAreaList: MutableList<List<String>> = ArrayList()
                        // For each city, its name goes into cityList and its area list into
                        // provinceAreaList, both at the same index. Example: a province with
                        // cities A and B, where B has no areas, yields cityList [A, B] and
                        // provinceAreaList [[areas of A], [""]].
                        province.city.forEach { city ->
                            //该城市的所有地区列表
                            val cityAreaList: MutableList<String> = arrayListOf()
                            cityList.add(city.name)
                            // A city with null or no areas still gets one third-level entry, so
                            // the listener's options3Items lookup at index 0 has something to
                            // read.
                            if (city.area.isNullOrEmpty()) {
                                cityAreaList.add("")
                            } else {
                                cityAreaList.addAll(city.area)
                            }
                            provinceAreaList.add(cityAreaList)
                        }
                        options2Items.add(cityList)
                        options3Items.add(provinceAreaList)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Both address pickers receive the three lists on the main thread, and only
                    // after the io work has finished building them.
                    carBrandAddressPicker.setPicker(options1Items, options2Items, options3Items)
                    lookCarAddressPicker.setPicker(options1Items, options2Items, options3Items)
                })

        //排放标准选择器
        val emissionStandardPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            requireView().emissionStandard.text = Constant.emissionStandardList[options1]
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("排放标准").build<String>()
        emissionStandardPicker.setPicker(Constant.emissionStandardList)

        //车辆状况选择器
        val anyLayer = AnyLayer.with(parent).contentView(R.layout.dialog_car_status)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    // The recycler and a new CarStatusAdapter are set up each time the enter
                    // animation runs. The method returns 200, the same duration given to the
                    // slide-in animation.
                    override fun inAnim(content: View): Long {
                        val recyclerView = content.findViewById<RecyclerView>(R.id.car_status_recycler)
                        // Statuses are laid out in a vertical staggered grid with four columns.
                        recyclerView.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
                        val adapter = CarStatusAdapter(Constant.carStatusList)
                        // The adapter's click callback is empty here. On confirm, the text is
                        // built from Constant.carStatusSelectedList instead.
                        adapter.setOnClickListener { }
                        recyclerView.adapter = adapter
                        AnimHelper.startBottomInAnim(content, 200)
                        return 200
                    }

                    override fun outAnim(content: View): Long {
                        AnimHelper.startBottomOutAnim(content, 200)
                        return 200
                    }
                })
                .onClick(R.id.cancel, AnyLayer.OnLayerClickListener { layer, _ ->
                    layer?.dismiss()
                })
                .onClick(R.id.determine, object : AnyLayer.OnLayerClickListener {
                    override fun onClick(layer: AnyLayer?, view: View?) {
                        // Joins Constant.carStatusSelectedList with commas; for example, [a, b, c]
                        // gives "a,b,c". An empty list leaves the field blank, and release then
                        // rejects it.
                        val builder = StringBuilder()
                        Constant.carStatusSelectedList.forEachIndexed { index, _ ->
                            if (index != 0) {
                                builder.append(",")
                            }
                            builder.append(Constant.carStatusSelectedList[index])
                        }
                        requireView().carStatus.text = builder.toString()
                        layer?.dismiss()
                    }
                })

        //排放量选择器
        val emissionsPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            requireView().emissions.text = Constant.emissionsList[options1]
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("排放量").build<String>()
        emissionsPicker.setPicker(Constant.emissionsList)

        //过户情况选择器
        val transferPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            requireView().transfer.text = Constant.transferList[options1]
        }).setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("过户情况").build<String>()
        transferPicker.setPicker(Constant.transferList)

        //年检到期选择器
        val yearInspectPicker = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            requireView().yearInspect.text = getDate(date)
        }).setDate(nowCalendar)
                .setRangDate(startCalendar, selectedCalendar)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("年检到期").build()


        //交强险选择器
        val compulsoryInsurancePicker = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            requireView().compulsoryInsurance.text = getDate(date)
        }).setDate(nowCalendar)
                .setRangDate(startCalendar, selectedCalendar)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("交强险到期").build()


        //商业险选择器
        val commercialInsurancePicker = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            requireView().commercialInsurance.text = getDate(date)
        }).setDate(nowCalendar)
                .setRangDate(startCalendar, selectedCalendar)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("商业险到期").build()

        //商业险到期
        requireView().commercialInsurance.setOnClickListener{
            // Every field below first closes the soft keyboard with closeSoftKeyInput, then shows
            // its own picker or dialog.
            closeSoftKeyInput(this)
            commercialInsurancePicker.show()
        }


        //交强险到期
        requireView().compulsoryInsurance.setOnClickListener{
            closeSoftKeyInput(this)
            compulsoryInsurancePicker.show()
        }

        //年检到期
        requireView().yearInspect.setOnClickListener{
            closeSoftKeyInput(this)
            yearInspectPicker.show()
        }

        //过户情况
        requireView().transfer.setOnClickListener{
            closeSoftKeyInput(this)
            transferPicker.show()
        }

        //排放量
        requireView().emissions.setOnClickListener{
            closeSoftKeyInput(this)
            emissionsPicker.show()
        }

        //车辆状况
        requireView().carStatus.setOnClickListener{
            closeSoftKeyInput(this)
            // Opens the status dialog. Its list is rebuilt in inAnim on each show.
            anyLayer.show()
        }

        //排放标准
        requireView().emissionStandard.setOnClickListener{
            closeSoftKeyInput(this)
            emissionStandardPicker.show()
        }

        //首付比例选择器
        requireView().proportion.setOnClickListener{
            closeSoftKeyInput(this)
            proportionPicker.show()
        }

        //上牌时间选择器
        requireView().upBrandTime.setOnClickListener{
            closeSoftKeyInput(this)
            upBrandTimePicker.show()
        }

        //车源地选择器
        requireView().carBrandAddress.setOnClickListener{
            closeSoftKeyInput(this)
            carBrandAddressPicker.show()
        }

        //看车地点选择器
        requireView().lookCarAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                closeSoftKeyInput(this@SaleUsedCarFragment)
                lookCarAddressPicker.show()
            }
        })

        requireView().release.setOnClickListener{
            release()
        }

        // Initial state: down payment off and proportion row hidden. initData may change this when
        // the listing arrives.
        isDownPayment = 0
        requireView().switchView.setBackgroundResource(R.mipmap.icon_switch_off)
        requireView().proportionLayout.visibility = View.GONE
        // 添加图片
        requireView().addImage.setOnClickListener {
            // Permissions are requested on each tap. Matisse opens only when both storage
            // permissions are granted, and its result returns with request code 202.
            rxPermissions = RxPermissions(parent)
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            Matisse.from(this)
                                    .choose(MimeType.ofImage())
                                    .forResult(202)
                        }
                    }
        }
        // Called last, so the loaded listing fills views whose listeners and tag adapter are
        // already in place.
        initData()
    }

    //刷新switch的选项
    private fun refreshSwitchView() {
        // Flips the flag between 0 and 1 and keeps the switch image and the proportion row
        // visibility in step with it. Any other value leaves everything unchanged.
        when (isDownPayment) {
            0 -> {
                isDownPayment = 1
                requireView().switchView.setBackgroundResource(R.mipmap.icon_switch_on)
                requireView().proportionLayout.visibility = View.VISIBLE
            }
            1 -> {
                isDownPayment = 0
                requireView().switchView.setBackgroundResource(R.mipmap.icon_switch_off)
                requireView().proportionLayout.visibility = View.GONE
            }

        }
    }

    private fun initData() {
        // The !! throws if the fragment has no arguments, for example when it was not created
        // through newInstance.
        val id = arguments!!.getInt("id")
        // Returns early for a new listing (id 0) or any type other than 0.
        if (id == 0 || arguments!!.getInt("type") != 0) {
            return
        }

        // Loads the listing on an io thread and fills the form on the main thread. Errors are only
        // printed.
        compositeDisposable.add(Api.api().getCarDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    it?.run {
                        val car = this.data
                        // Kept for release, which uses its id, and its carId when no brand was
                        // picked in this session.
                        this@SaleUsedCarFragment.car = car
                        // The proportion is shown with a 成 suffix, so "3" becomes "3成", which
                        // release maps back to 3. A blank value shows 请选择, which release rejects
                        // while down payment is on.
                        requireView().proportion.text = if (car.proportion.isNullOrBlank()) "请选择" else "${car.proportion}成"
                        requireView().description.setText(car.description)
                        requireView().mileage.setText(car.mileage)
                        requireView().price.setText(Utils.subZeroAndDot(car.price.toString()))
                        requireView().upBrandTime.text = car.upBrandTime
                        requireView().carBrand.text = car.title
                        requireView().carStatus.text = car.carStatus
                        requireView().carBrandAddress.text = car.carBrandAddress
                        requireView().lookCarAddress.text = car.lookCarAddress
                        requireView().emissionStandard.text = car.emissionStandard
                        requireView().emissions.text = car.emissions
                        requireView().transfer.text = car.transfer
                        requireView().yearInspect.text = car.yearInspect
                        requireView().compulsoryInsurance.text = car.compulsoryInsurance
                        requireView().commercialInsurance.text = car.commercialInsurance
                        // The stored configuration is a comma-joined list of names. Each position
                        // whose name equals one of them is selected. Example: "A,C" with list [A,
                        // B, C] selects {0, 2}; names not in the list are ignored, and a null
                        // value selects nothing.
                        val carConfigure = car.carConfigure?.split(",")
                        val selectedList = linkedSetOf<Int>()
                        for (i in 0 until Constant.carConfigurationNameList.size) {
                            if (carConfigure != null) {
                                for (configure in carConfigure) {
                                    if (Constant.carConfigurationNameList[i] == configure) {
                                        selectedList.add(i)
                                    }
                                }
                            }
                        }
                        // These positions are what flowLayout.selectedList returns in release
                        // unless the user changes them.
                        requireView().flowLayout.adapter.setSelectedList(selectedList)
                        // 插入富文本
                        showDataSync(car.imageText.toString())
                        // A true flag gives 1; false or null gives 0.
                        isDownPayment = if (car.isDownPayment == true) 1 else if (car.isDownPayment == false) 0 else 0;

                        // Applies the same switch image and row visibility that refreshSwitchView
                        // sets, without toggling the flag.
                        when (isDownPayment) {
                            0 -> {
                                requireView().switchView.setBackgroundResource(R.mipmap.icon_switch_off)
                                requireView().proportionLayout.visibility = View.GONE
                            }
                            1 -> {
                                requireView().switchView.setBackgroundResource(R.mipmap.icon_switch_on)
                                requireView().proportionLayout.visibility = View.VISIBLE
                            }
                        }
                    }

                }, Consumer<Throwable> { it.printStackTrace() }))
    }

    /**
     * Checks run in order and the first empty field (or a price that is not a number) stops with
     * a toast, so nothing is sent until every field is filled.
     */
    private fun release() {
        // Builds the comma-joined names of the selected configuration tags, in the order the
        // selected set iterates. Example: positions {0, 2} give names[0] + "," + names[2]. The
        // blank check below uses this to require at least one tag.
        val builder = StringBuilder()

        val selectedList = requireView().flowLayout.selectedList
        selectedList.forEachIndexed { index, _ ->
            if (index != 0) {
                builder.append(",")
            }
            builder.append(Constant.carConfigurationNameList[selectedList.elementAt(index)])
        }

        // A car must come either from the brand picker or from the loaded listing.
        if (carId == 0L && car == null) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().description.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().mileage.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        // The price must parse as a Double, so both a blank and a non-numeric entry stop here.
        if (requireView().price.text.toString().toDoubleOrNull() == null) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().upBrandTime.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().carBrandAddress.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().lookCarAddress.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().emissionStandard.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().carStatus.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().emissions.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().transfer.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().yearInspect.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().compulsoryInsurance.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (requireView().commercialInsurance.text.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        // Blank means the editor has neither non-blank text nor an image. getEditData is called
        // again when filling params.
        if (getEditData().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        if (builder.toString().isBlank()) {
            requireActivity().toast("请完善车辆信息")
            return
        }
        // While down payment is on, the proportion must be chosen. A blank value, "0.0" and the
        // 请选择 placeholder are all rejected by the three checks.
        if (isDownPayment== 1) {
            if (requireView().proportion.text.toString().isBlank()) {
                requireActivity().toast("请选择首付比例")
                return
            }
        }
        if (isDownPayment== 1 ) {
            if (requireView().proportion.text.toString() == "0.0") {
                requireActivity().toast("请选择首付比例")
                return
            }
        }
        if (isDownPayment== 1){
            if (requireView().proportion.text.toString() == "请选择") {
                requireActivity().toast("请选择首付比例")
                return
            }
        }



        // Loading is shown only after every check passes. Both the success and error callbacks
        // dismiss it.
        parent.loading()
        val params = UsedCarDto()
        params.isDownPayment = isDownPayment== 1
        // Maps the labels "0成" through "9成" to their digit as a string, so "3成" becomes "3". Any
        // other text gives "0".
        params.proportion = when (requireView().proportion.text.toString()) {
            "0成" -> 0
            "1成" -> 1
            "2成" -> 2
            "3成" -> 3
            "4成" -> 4
            "5成" -> 5
            "6成" -> 6
            "7成" -> 7
            "8成" -> 8
            "9成" -> 9
            else -> 0
        }.toString()
        // With down payment off, the proportion is sent as an empty string whatever the label
        // shows.
        if (isDownPayment!= 1){
            params.proportion = ""
        }
        // An id is sent only for a loaded listing with a nonzero id; otherwise it is null.
        params.id = if (car != null) {
            if (car!!.id == 0L) {
                null
            } else {
                car!!.id
            }

        } else {
            null
        }
        params.description = requireView().description.text.toString()
        params.mileage = requireView().mileage.text.toString()
        // A carId picked in this session wins. Otherwise the loaded listing's carId is used,
        // narrowed to Int, or null if there is no listing.
        params.carId = if (carId == 0L) {
            car?.carId?.toInt()
        } else {
            carId.toInt()
        }
        // 0 (not picked) and -1 both send null; any other id is narrowed to Int. carTypeId below
        // follows the same rule.
        params.carSpecId = if (carSpecId == 0L || carSpecId == -1L) {
            null
        } else {
            carSpecId.toInt()
        }
        params.carTypeId = if (carTypeId == 0L || carTypeId == -1L) {
            null
        } else {
            carTypeId.toInt()
        }
        params.price = if (requireView().price.text.toString().isBlank()) {
            0.0
        } else {
            requireView().price.text.toString().toDouble()
        }
        params.upBrandTime = requireView().upBrandTime.text.toString()
        // The city comes from Constant.SELECTED_CITY, not from a field on this form.
        params.cityName = Constant.SELECTED_CITY
        params.carBrandAddress = requireView().carBrandAddress.text.toString()
        params.lookCarAddress = requireView().lookCarAddress.text.toString()
        params.emissionStandard = requireView().emissionStandard.text.toString()
        params.carStatus = requireView().carStatus.text.toString()
        params.emissions = requireView().emissions.text.toString()
        params.transfer = requireView().transfer.text.toString()
        params.yearInspect = requireView().yearInspect.text.toString()
        params.compulsoryInsurance = requireView().compulsoryInsurance.text.toString()
        params.commercialInsurance = requireView().commercialInsurance.text.toString()
        params.carConfigure = builder.toString()
        params.imageText = getEditData()

        // Logs the whole request as JSON before it is sent.
        loge("发布二手车: ${toJson(params)}")
        compositeDisposable.add(Api.api().addUsedCar(params.toRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    parent.dismissLoading()
                    // Code 1000 counts as success. CAR_DATA_REFRESH is posted on EventBus, the
                    // host activity finishes, and ReleasedOKActivity opens with the product type,
                    // the new listing's id, the brand text as title and the returned cover image.
                    if (it.code == 1000) {
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        parent.finish()
                        startActivity(Intent(requireActivity(), ReleasedOKActivity::class.java)
                                .putExtra("type", ProductType.ERSHOUCHE.value)
                                .putExtra("id", it.data.id.toInt())
                                .putExtra("title", requireView().carBrand.text.toString())
                                .putExtra("cover_img", it.data.image))
                    } else {
                        // Any other code shows the server's message and keeps the form open.
                        requireActivity().toast(it.message)
                    }
                }, Consumer {
                    // A request or parse failure shows a fixed failure toast.
                    parent.dismissLoading()
                    requireActivity().toast("添加二手车失败")
                }))
    }

    /**
     * Layout id that the base fragment inflates.
     */
    override fun setContentView() = R.layout.fragment_sale_used_car

    /**
     * Each time the fragment becomes visible, the shared status selection in Constant is emptied
     * before the base class handles the visibility change.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            Constant.carStatusSelectedList.clear()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Feeds the pieces from showEditData to the editor in order. A piece containing .png or .jpg
     * becomes an empty text block followed by an image block, and any other piece becomes a text
     * block. On completion, one more empty text block is appended.
     */
    private fun showDataSync(html: String) {
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            showEditData(emitter, html)

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                        // Added so onDestroy cancels this feed.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(text: String) {
                        if (requireView().et_new_content != null) {
                            // Example: pieces ["intro", "a.jpg"] give text "intro", then an empty
                            // text block and image a.jpg, then the closing empty text block.
                            if (text.contains(".png") || text.contains(".jpg")) {
                                requireView().et_new_content.addEditTextAtIndex(requireView().et_new_content.lastIndex, "")
                                requireView().et_new_content.addImageViewAtIndex(requireView().et_new_content.lastIndex, text)
                                requireView().et_new_content.hideKeyBoard()
                            } else {
                                requireView().et_new_content.addEditTextAtIndex(requireView().et_new_content.lastIndex, text)
                            }
                        }
                    }

                    // Errors are dropped here; showEditData has already printed the stack trace.
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {
                        if (requireView().et_new_content != null) {
                            requireView().et_new_content.addEditTextAtIndex(requireView().et_new_content.lastIndex, "")
                        }
                    }
                })
    }

    /**
     * Runs on the io thread chosen in showDataSync. It splits html with
     * StringUtils.cutStringByImgTag, emits each piece in order and then completes. Any exception
     * is printed and passed to onError.
     */
    protected fun showEditData(emitter: ObservableEmitter<String>, html: String) {
        try {
            val mTextContentList = StringUtils.cutStringByImgTag(html)
            val size = mTextContentList.size
            (0 until size).forEach { i ->
                val textContent = mTextContentList[i]
                emitter.onNext(textContent)
            }
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Rebuilds HTML from the editor blocks. A non-blank text block becomes a span with a fixed
     * black 16px style; otherwise, a block with an image path becomes an img element with that
     * path as src. Blank text blocks without an image are dropped. Example: text "hi" then image
     * x.jpg give a span holding hi followed by an img element for x.jpg.
     */
    private fun getEditData(): String {
        val list = requireView().et_new_content.buildEditData()
        val builder = StringBuilder()
        list.forEach {
            if (!it.inputStr.isNullOrBlank()) {
                builder.append("<span style=\"color:#000000; font-size:16px;\">")
                builder.append(it.inputStr)
                builder.append("</span>")
            } else if (it.imagePath != null) {
                builder.append("<img src=\"")
                builder.append(it.imagePath)
                builder.append("\"/>")
            }
        }

        return builder.toString()

    }

    /**
     * Cancels every subscription added to compositeDisposable before the base class tears down.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                201 -> {
                    // The title is the car name, then the spec name unless it is 不限车系 or blank,
                    // then the type name only when a spec was appended and the type is present and
                    // non-blank. Example: car X, spec Y, type Z gives "X-Y-Z"; with spec 不限车系 it
                    // is just "X".
                    val builder = StringBuilder(data.getStringExtra("car_name"))
                    if (data.getStringExtra("car_spec_name") != "不限车系" && data.getStringExtra("car_spec_name").isNotBlank()) {
                        builder.append("-${data.getStringExtra("car_spec_name")}")
                        if (data.getStringExtra("car_type_name") != null && data.getStringExtra("car_type_name").isNotBlank()) {
                            builder.append("-${data.getStringExtra("car_type_name")}")
                        }
                    }
                    requireView().carBrand.text = builder.toString()
                    // Missing extras default to 0, which release treats as not picked.
                    carId = data.getLongExtra("car_id", 0L)
                    carSpecId = data.getLongExtra("car_spec_id", 0L)
                    carTypeId = data.getLongExtra("car_type_id", 0L)
                }
                202 -> {
                    // Uploads all picked image paths in one request. The reply's data is a
                    // comma-joined URL list, split with empty entries dropped, so "u1,u2," gives
                    // [u1, u2].
                    val list = Matisse.obtainPathResult(data)
                    showLoading(true)
                    compositeDisposable.add(Api.api().uploadImageList(list.filesToMultipartBodyParts())
                            .map { it.data.split(",").filter { url -> url.isNotEmpty() } }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                // URLs are inserted into the editor first, then the loading
                                // indicator is hidden.
                                insertImagesSync(it)
                                showLoading(false)
                            }, Consumer<Throwable> {
                                it.printStackTrace()
                                showLoading(false)
                                requireActivity().toast("上传图片失败")
                            }))

                }
            }
        }
    }

    /**
     * Measures the editor and emits each URL on an io thread, then inserts each one as an image on
     * the main thread at the editor's measured width, in list order.
     */
    private fun insertImagesSync(imageList: List<String>) {
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                requireView().et_new_content.measure(0, 0)
                for (imagePath in imageList) {
                    emitter.onNext(imagePath)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    // Added so onDestroy cancels pending insertions.
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // Each URL becomes a new image in the editor, sized to the editor's measured
                    // width.
                    override fun onNext(imagePath: String) {
                        // 生成新的imageSpan
                        requireView().et_new_content.insertImage(imagePath, requireView().et_new_content.measuredWidth)
                    }

                    // Errors are dropped here; the emitter has already printed the stack trace.
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
    }
}
