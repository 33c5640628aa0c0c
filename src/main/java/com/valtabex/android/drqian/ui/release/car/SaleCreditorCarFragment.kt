/*
 * A form fragment, hosted in SaleUsedCarActivity, that collects a creditor car listing and posts
 * it through Api.addDebtCar. The brand comes from CarBrandSelectActivity (request 201), the plate
 * date and option fields from pickers, the car condition from a bottom layer, the equipment from a
 * tag flow layout, and the body from a RichTextEditor whose images are picked with Matisse
 * (request 202) and uploaded first. When the fragment is opened with a nonzero id and type 2,
 * initData loads the existing record and fills every field, rebuilding the rich text from HTML
 * through showDataSync and showEditData. release validates the form, builds a DebtCarDto from the
 * fields, carId/carSpecId/carTypeId and car, and on success posts a refresh event, finishes the
 * host and opens ReleasedOKActivity. Every Rx subscription goes into compositeDisposable, which is
 * cleared in onDestroy.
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
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.closeSoftKeyInput
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.filesToMultipartBodyParts
import com.valtabex.android.drqian.getDate
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsEntity
import com.valtabex.android.drqian.ui.release.ReleasedOKActivity
import com.valtabex.android.drqian.utils.StringUtils
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.dto.DebtCarDto
import com.valtabex.qianboshi.core.enums.ProductType
import com.sendtion.xrichtext.RichTextEditor
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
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
import java.util.Calendar
import java.util.LinkedHashSet
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.support.v4.toast
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * 用户页面-代售债权车
 */
class SaleCreditorCarFragment : RxBaseLazyFragment() {

    /**
     * Holds every subscription the fragment starts, including API calls, the permission request
     * and both rich-text streams, so that onDestroy can cancel them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * These ids are set only by the brand selection result (request 201). A value of 0 means
     * nothing was picked in this session, so release falls back to car?.carId for carId and sends
     * null for the spec and type ids.
     */
    private var carId: Long = 0
    private var carSpecId: Long = 0
    private var carTypeId: Long = 0

    override fun setContentView(): Int {
        return R.layout.fragment_sale_creditor_car
    }

    /**
     * Assigned by a cast in onViewCreated, so the fragment only works inside SaleUsedCarActivity.
     * It is the context for the status layer and provides loading, dismissLoading and finish.
     */
    private lateinit var parent: SaleUsedCarActivity
    private var type: Int = 0
    /**
     * The record loaded for editing, or null for a new listing. When it is non-null, release sends
     * its id and can reuse its carId.
     */
    private var car: CreditorCarDetailsEntity? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        parent = activity as SaleUsedCarActivity

        val flowLayout = view.findViewById<TagFlowLayout>(R.id.flowLayout)
        // Adds one tag per entry of Constant.carConfigurationNameList. release and initData map
        // selected positions to names by index, so the order of that list must not change.
        flowLayout.adapter = object : TagAdapter<String>(Constant.carConfigurationNameList) {
            override fun getView(parent: FlowLayout?, position: Int, name: String): View {
                // Inflated with the flow layout as parent so layout params apply, but not
                // attached, because the adapter returns the view for the flow layout to add.
                val tv = layoutInflater.inflate(
                    R.layout.flow_car_configuration,
                    view.findViewById<TagFlowLayout>(R.id.flowLayout), false
                ) as TextView
                tv.text = name
                return tv
            }
        }

        //车型选择
        view.findViewById<TextView>(R.id.carBrand).setOnClickListener {
            // The result comes back through onActivityResult under code 201, which fills the brand
            // text and the three id fields.
            startActivityForResult<CarBrandSelectActivity>(201)
        }

        //上牌时间选择
        val now = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so the earliest selectable date is 1 January 2005.
        startDate.set(2005, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2030, 12, 31)
        val selectedDate: Calendar = Calendar.getInstance()
        selectedDate.set(2030, 12, 31)
        // Only the first two type flags are true, so the picker shows year and month. getDate
        // formats the chosen Date into the upBrandTime text, and release sends that text
        // unchanged.
        val upBrandTimePicker = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            view.findViewById<TextView>(R.id.upBrandTime).text = getDate(date)
        }).setDate(now)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubCalSize(16)
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("首次挂牌时间")
            .build()
        view.findViewById<TextView>(R.id.upBrandTime).setOnClickListener {
            // Hides the soft keyboard before showing the picker, so the bottom picker is not
            // covered; the option pickers below do the same.
            closeSoftKeyInput(this)
            upBrandTimePicker.show()
        }

        //车辆状况选择
        val carStatusLayer = AnyLayer.with(parent)
            .contentView(R.layout.dialog_car_status)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                @SuppressLint("WrongConstant")
                override fun inAnim(content: View): Long {
                    // The list is rebuilt every time the layer animates in: a new four-column
                    // adapter over Constant.carStatusList. Its click listener is empty; the
                    // selection is read from Constant.carStatusSelectedList when the user
                    // confirms.
                    val recyclerView = content.findViewById<RecyclerView>(R.id.car_status_recycler)
                    recyclerView.layoutManager = StaggeredGridLayoutManager(4, RecyclerView.VERTICAL)
                    val adapter = CarStatusAdapter(Constant.carStatusList)
                    adapter.setOnClickListener { }
                    recyclerView.adapter = adapter
                    AnimHelper.startBottomInAnim(content, 350L)
                    // The return value is the animation length, 350 ms, and it matches the
                    // duration passed to AnimHelper.
                    return 350L
                }

                override fun outAnim(content: View): Long {
                    AnimHelper.startBottomOutAnim(content, 350L)
                    return 350L
                }
            })
            .onClick(R.id.cancel) { layer, _ ->
                layer?.dismiss()
                // Cancel empties the shared selection list so that the next opening starts blank.
                // The carStatus text keeps whatever it showed before.
                Constant.carStatusSelectedList.clear()
            }
            .onClick(R.id.determine) { layer, _ ->
                val carStatus = StringBuilder()
                // Joins the selection with commas, for example ["A","B"] gives "A,B". The text is
                // written on each pass, so the last pass leaves the full string. With an empty
                // list the loop does not run and the text is unchanged.
                for (i in 0..(Constant.carStatusSelectedList.size - 1)) {
                    if (i != 0) carStatus.append(",")
                    carStatus.append(Constant.carStatusSelectedList[i])
                    view.findViewById<TextView>(R.id.carStatus).text = carStatus.toString()
                }
                layer?.dismiss()
            }
        //车辆状况
        view.findViewById<TextView>(R.id.carStatus).setOnClickListener {
            closeSoftKeyInput(this)
            carStatusLayer?.show()
        }

        //车辆属性
        val attributePicker = OptionsPickerBuilder(context, OnOptionsSelectListener { i1, i2, i3, v ->
            view.findViewById<TextView>(R.id.attribute).text = Constant.carAttributes[i1]
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("车辆属性").build<String>()
        // Given a single list, the picker has one column. The callback uses only i1, so the label
        // shown is exactly the entry at that index of Constant.carAttributes.
        attributePicker.setPicker(Constant.carAttributes)
        view.findViewById<TextView>(R.id.attribute).setOnClickListener {
            closeSoftKeyInput(this)
            attributePicker.show()
        }

        // 排放量
        val emissionsPicker = OptionsPickerBuilder(context, OnOptionsSelectListener { i1, i2, i3, v ->
            view.findViewById<TextView>(R.id.emissions).text = Constant.emissionsList[i1]
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("排放量").build<String>()
        // Also a single column; the chosen Constant.emissionsList entry becomes the emissions
        // text.
        emissionsPicker.setPicker(Constant.emissionsList)
        view.findViewById<TextView>(R.id.emissions).setOnClickListener {
            closeSoftKeyInput(this)
            emissionsPicker.show()
        }

        // 抵押类型
        val mortgageTypePicker = OptionsPickerBuilder(context, OnOptionsSelectListener { i1, i2, i3, v ->
            view.findViewById<TextView>(R.id.mortgageType).text = Constant.mortgageTypes[i1]
        }).setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("抵押类型").build<String>()
        // Also a single column; the chosen Constant.mortgageTypes entry becomes the mortgageType
        // text.
        mortgageTypePicker.setPicker(Constant.mortgageTypes)
        view.findViewById<TextView>(R.id.mortgageType).setOnClickListener {
            closeSoftKeyInput(this)
            mortgageTypePicker.show()
        }

        //发布
        view.findViewById<TextView>(R.id.release).setOnClickListener {
            release()
        }
        // Runs after all listeners are set up. In edit mode it fills the fields asynchronously
        // once the details response arrives.
        initData()
        view.findViewById<TextView>(R.id.addImage).setOnClickListener {
            // Matisse opens only when the combined result for both storage permissions is true. A
            // denial does nothing.
            compositeDisposable.add(
                rxPermissions
                    .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe{ granted: Boolean ->
                        if (granted) {
                            // Up to 99 images can be chosen. Their local paths return under
                            // request code 202 and are uploaded there before insertion.
                            Matisse.from(this)
                                .choose(MimeType.ofImage())
                                .maxSelectable(99)
                                .imageEngine(PicassoEngine())
                                .theme(R.style.Matisse_Dracula)
                                .forResult(202) // 设置作为标记的请求码
                        }
                    })
        }
    }

    /**
     * Constant.carStatusSelectedList is a shared static list, so it is emptied each time this
     * fragment becomes visible. Without this, selections made elsewhere would carry into this
     * fragment's status dialog.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // 每次切换Fragment事情清空选中的车辆状况
        if (isVisibleToUser) {
            Constant.carStatusSelectedList.clear()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {

        /**
         * @param id   如果是新增则传入值为0 如果是编辑传入车辆的id
         */
        fun newInstance(id: Int, type: Int): SaleCreditorCarFragment {
            // initData reads the keys "id" and "type" from these arguments. A fragment created
            // without newInstance fails on arguments!!.
            val fragment = SaleCreditorCarFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initData() {
        loge("汽车类型: " + arguments!!.getInt("type"))
        val id = arguments!!.getInt("id")
        // An id of 0 means a new listing, so nothing is loaded. Details are fetched only when the
        // type argument is 2.
        if (id != 0) {
            if (arguments!!.getInt("type") == 2) {
                compositeDisposable.add(
                    Api.api().getCreditorCarDetails(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ entity ->
                            if (entity != null) {
                                // Stored in car so that release can send the same record id and
                                // reuse its carId when no new brand is picked.
                                val data = entity.data
                                car = data
                                view!!.findViewById<EditText>(R.id.description).setText(data.description)
                                view!!.findViewById<TextView>(R.id.carBrand).setText(data.title)
                                view!!.findViewById<TextView>(R.id.carStatus).setText(data.carStatus)
                                view!!.findViewById<EditText>(R.id.mileage).setText(data.mileage)
                                view!!.findViewById<EditText>(R.id.price).setText(Utils.subZeroAndDot(data.price.toString()))
                                view!!.findViewById<TextView>(R.id.upBrandTime).setText(data.upBrandTime)
                                view!!.findViewById<EditText>(R.id.mortgageUnit).setText(data.mortgageUnit.toString())
                                view!!.findViewById<TextView>(R.id.emissions).setText(data.emissions)
                                view!!.findViewById<TextView>(R.id.attribute).setText(data.attribute)
                                view!!.findViewById<TextView>(R.id.mortgageType).setText(data.mortgageType)
                                // Restores the equipment tags by matching each saved
                                // comma-separated name to its index. For example, with names
                                // [a,b,c] and saved "c,a", the set becomes {0,2}. Unknown names
                                // are skipped, and a null carConfigure leaves the set empty.
                                val carConfigure = data.carConfigure?.split(",")
                                val selectedList = LinkedHashSet<Int>()
                                for (i in 0..(Constant.carConfigurationNameList.size - 1)) {
                                    carConfigure?.forEach {
                                        if (Constant.carConfigurationNameList[i] == it) {
                                            selectedList.add(i)
                                        }
                                    }
                                }
                                view!!.findViewById<TagFlowLayout>(R.id.flowLayout).adapter.setSelectedList(selectedList)
                                // Rebuilds the rich-text body from the stored HTML off the main
                                // thread.
                                showDataSync(data.imageText.toString())
                            }
                        }, object : Consumer<Throwable> {
                            // Load errors are ignored, and the form stays empty.
                            override fun accept(throwable: Throwable) {

                            }
                        })
                )
            }
        }

    }

    private fun release() {

        // Turns the selected tag positions back into names joined with commas, in the iteration
        // order of selectedList. release sends the result as carConfigure.
        val carConfigure = StringBuilder()
        val selectedPositions = view!!.findViewById<TagFlowLayout>(R.id.flowLayout).selectedList
        for ((i, position) in selectedPositions.withIndex()) {
            if (i != 0) carConfigure.append(",")
            carConfigure.append(Constant.carConfigurationNameList[position])
        }

        // Publishing needs a car: either a brand picked in this session (carId set by request 201)
        // or an existing record loaded for editing (car). Every other listed field must be
        // non-blank, the price a number, at least one configuration tag must be selected, and the
        // rich-text body must produce a non-empty string.
        if ((carId == 0L && car == null) ||
            view!!.findViewById<TextView>(R.id.price).text.toString().toDoubleOrNull() == null ||
            view!!.findViewById<TextView>(R.id.upBrandTime).text.toString().isBlank() ||
            view!!.findViewById<TextView>(R.id.attribute).text.toString().isBlank() ||
            view!!.findViewById<TextView>(R.id.mortgageType).text.toString().isBlank() ||
            view!!.findViewById<TextView>(R.id.emissions).text.toString().isBlank() ||
            view!!.findViewById<EditText>(R.id.mileage).text.toString().isBlank() ||
            view!!.findViewById<TextView>(R.id.attribute).text.toString().isBlank() ||
            view!!.findViewById<TextView>(R.id.carStatus).text.toString().isBlank() ||
            carConfigure.toString().isBlank() ||
            getEditData().isBlank() ||
            view!!.findViewById<EditText>(R.id.description).text.toString().isBlank()
        ) {
            toast("请完善车辆信息")
            return
        }
        // The loading state shown here is dismissed in both the success and the error callbacks
        // below.
        parent.loading()
        val dto = DebtCarDto()
        // An id is sent only when editing a loaded record whose id is nonzero. For a new listing
        // it stays null.
        dto.id = if (car != null) if (car?.id == 0L) null else car?.id else null
        // A brand picked in this session takes priority. Otherwise the loaded record's carId is
        // reused.
        dto.carId = if (carId == 0L) car?.carId else carId
        // Both 0 (nothing picked) and -1 count as unset and become null. carTypeId is narrowed to
        // Int for the dto.
        dto.carSpecId = if (carSpecId == 0L || carSpecId == -1L) null else carSpecId
        dto.carTypeId = if (carTypeId == 0L || carTypeId == -1L) null else carTypeId.toInt()
        // A blank price becomes 0.0. Anything else is parsed, and the validation above has already
        // confirmed it is a number.
        dto.price = when (view!!.findViewById<EditText>(R.id.price).text.toString().isBlank()) {
            true -> 0.0
            else -> view!!.findViewById<EditText>(R.id.price).text.toString().toDouble()
        }
        dto.upBrandTime = view!!.findViewById<TextView>(R.id.upBrandTime).text.toString()
        // The city comes from the shared Constant.SELECTED_CITY, not from a field in this form.
        dto.cityName = Constant.SELECTED_CITY
        // type is 1 only when the attribute text equals "银行拍卖" exactly; every other value gives 0.
        dto.type = if (view!!.findViewById<TextView>(R.id.attribute).text.toString() == "银行拍卖") 1 else 0
        dto.mortgageType = view!!.findViewById<TextView>(R.id.mortgageType).text.toString()
        dto.mortgageUnit = view!!.findViewById<EditText>(R.id.mortgageUnit).text.toString()
        dto.emissions = view!!.findViewById<TextView>(R.id.emissions).text.toString()
        dto.mileage = view!!.findViewById<EditText>(R.id.mileage).text.toString()
        dto.attribute = view!!.findViewById<TextView>(R.id.attribute).text.toString()
        dto.carStatus = view!!.findViewById<TextView>(R.id.carStatus).text.toString()
        dto.carConfigure = carConfigure.toString()
        // Builds the HTML from the editor again; the content is the same as the text validated
        // above.
        dto.imageText = getEditData()
        dto.description = view!!.findViewById<EditText>(R.id.description).text.toString()
        compositeDisposable.add(
            Api.api().addDebtCar(dto.toRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entity ->
                    parent.dismissLoading()
                    // Only code 1000 counts as success. Any other code shows the server's message
                    // and keeps the form open.
                    if (entity.code == 1000) {
                        // The refresh event is posted before the host finishes, so car lists
                        // listening for it can reload.
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        parent.finish()
                        // The success screen receives the product type, the new id narrowed to
                        // Int, the brand text as title and the returned cover image.
                        startActivity<ReleasedOKActivity>(
                            "type" to ProductType.ZHAIQUANCHE.value,
                            "id" to entity.data.id.toInt(),
                            "title" to view!!.findViewById<TextView>(R.id.carBrand).text.toString(),
                            "cover_img" to entity.data.image
                        )
                    } else {
                        toast(entity.message)
                    }
                }, {
                    // On a network or parse failure, the loading state is cleared and a generic
                    // failure toast is shown.
                    parent.dismissLoading()
                    toast("添加债权车失败")
                })
        )
    }

    /**
     * 从原生html解析到RichTextEditor上
     * @param html 原生html
     */
    private fun showDataSync(html: String) {
        // The HTML is split on an io thread, and each piece is applied to the editor on the main
        // thread in order.
        Observable.create(ObservableOnSubscribe<String> { emitter -> showEditData(emitter, html) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    // Registered here so that onDestroy also disposes this stream.
                    compositeDisposable.add(d)
                }

                override fun onNext(text: String) {
                    if (view!!.findViewById<RichTextEditor>(R.id.et_new_content) != null) {
                        // A piece containing ".png" or ".jpg" is treated as an image path: an
                        // empty text block is inserted first, then the image at the editor's last
                        // index. Any other piece is inserted as text.
                        if (text.contains(".png") || text.contains(".jpg")) {
                            view!!.findViewById<RichTextEditor>(R.id.et_new_content)
                                .addEditTextAtIndex(
                                    view!!.findViewById<RichTextEditor>(
                                        R.id.et_new_content
                                    ).lastIndex, ""
                                )
                            view!!.findViewById<RichTextEditor>(R.id.et_new_content)
                                .addImageViewAtIndex(
                                    view!!.findViewById<RichTextEditor>(
                                        R.id.et_new_content
                                    ).lastIndex, text
                                )
                            // Inserting blocks can focus an edit text, so the keyboard is hidden
                            // after each image.
                            view!!.findViewById<RichTextEditor>(R.id.et_new_content).hideKeyBoard()
                        } else {
                            view!!.findViewById<RichTextEditor>(R.id.et_new_content)
                                .addEditTextAtIndex(
                                    view!!.findViewById<RichTextEditor>(
                                        R.id.et_new_content
                                    ).lastIndex, text
                                )
                        }
                    }
                }

                // Parse errors are ignored, and the editor keeps whatever was already added.
                override fun onError(e: Throwable) {}

                // A trailing empty text block is added at the end so the user can keep typing
                // after the last image or text.
                override fun onComplete() {
                    if (view!!.findViewById<RichTextEditor>(R.id.et_new_content) != null) {
                        view!!.findViewById<RichTextEditor>(R.id.et_new_content).addEditTextAtIndex(
                            view!!.findViewById<RichTextEditor>(R.id.et_new_content).lastIndex,
                            ""
                        )
                    }
                }
            })
    }

    protected fun showEditData(emitter: ObservableEmitter<String>, html: String) {
        try {
            // StringUtils.cutStringByImgTag splits the HTML into an ordered list of pieces, and
            // each is emitted in order. Any exception goes to onError, which the subscriber
            // ignores.
            val textList = StringUtils.cutStringByImgTag(html)
            for (text in textList) {
                emitter.onNext(text)
            }
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }

    }

    /**
     * 获取编辑数据，包括特殊处理后的文字和图片
     */
    private fun getEditData(): String {
        // buildEditData returns the editor's blocks in order. A non-blank text block is wrapped in
        // a black 16px span. A block with no usable text but an image path becomes an img tag.
        // Blocks with neither are dropped. For example, text "hi" then image p gives the span for
        // hi followed by the img for p.
        val list = view!!.findViewById<RichTextEditor>(R.id.et_new_content).buildEditData()
        val buffer = StringBuilder()
        for (itemData in list) {
            if (itemData.inputStr?.isBlank() == false) {
                buffer.append("<span style=\"color:#000000; font-size:16px;\">")
                    .append(itemData.inputStr)
                    .append("</span>")
            } else if (itemData.imagePath != null) {
                buffer.append("<img src=\"").append(itemData.imagePath).append("\"/>")
            }
        }
        return buffer.toString()
    }

    override fun onDestroy() {
        // clear disposes every tracked subscription, including in-flight API calls and the editor
        // streams.
        compositeDisposable.clear()
        super.onDestroy()
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers, and results without data, are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            201 -> { // 车型选择回传
                // Builds a brand label such as "brand-spec-type". The spec is appended only when
                // it is not blank and not "不限车系", and the type only when a spec was appended. For
                // example, name X, spec Y and a blank type give "X-Y".
                val carName = StringBuilder(data.getStringExtra("car_name"))
                val noCarSystem = data.getStringExtra("car_spec_name") == "不限车系"
                if (!noCarSystem && data.getStringExtra("car_spec_name").isNotBlank()) {
                    carName.append("-" + data.getStringExtra("car_spec_name"))
                    if (!data.getStringExtra("car_type_name").isNullOrBlank()) {
                        carName.append("-" + data.getStringExtra("car_type_name"))
                    }
                }
                view!!.findViewById<TextView>(R.id.carBrand).text = carName.toString()
                // A missing extra defaults to 0, which release treats as not selected.
                carId = data.getLongExtra("car_id", 0)
                carSpecId = data.getLongExtra("car_spec_id", 0)
                carTypeId = data.getLongExtra("car_type_id", 0)
            }
            202 -> {
                // 图片选择
                val mSelected: List<String> = Matisse.obtainPathResult(data)
                // These are local file paths, and all of them are uploaded together in one
                // multipart request.
                loge("image url : $mSelected")
                compositeDisposable.add(
                    Api.api().uploadImageList(mSelected.filesToMultipartBodyParts())
                        .map {
                            val list = ArrayList<String>()
                            list.addAll(it.data.split(","))
                            list.remove("")
                            list
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // Each uploaded URL is inserted into the editor as an image.
                                insertImagesSync(it)
                            },
                            {

                            }
                        )
                )
            }
        }
    }


    /**
     * 异步方式插入图片
     * @param imageList 要显示的图片路径
     */
    private fun insertImagesSync(imageList: List<String>) {
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                // measure(0,0) runs an unspecified measure pass so that measuredWidth holds a
                // value before onNext passes it as the image width.
                view!!.findViewById<RichTextEditor>(
                    R.id.et_new_content
                ).measure(0, 0)
                for (imagePath in imageList) {
                    emitter.onNext(imagePath)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(imagePath: String) {
                    // Each path is inserted in list order, with the editor's measured width passed
                    // as the width argument.
                    view!!.findViewById<RichTextEditor>(R.id.et_new_content).insertImage(
                        imagePath, view!!.findViewById<RichTextEditor>(
                            R.id.et_new_content
                        ).measuredWidth
                    )
                }

                // Insertion errors are ignored, and images already inserted stay in the editor.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }
}
