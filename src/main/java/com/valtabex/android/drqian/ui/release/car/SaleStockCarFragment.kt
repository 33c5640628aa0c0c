/*
 * Builds the form for publishing a stock car and submits it as a StockCarDto. The form holds
 * picker-backed text fields, a tag cloud of configuration names, a down-payment toggle and a
 * rich-text editor. onViewCreated wires every picker and listener, forces the toggle off, then
 * calls initData. initData can refill the views from server details and streams the stored HTML
 * into the editor through showDataSync and showEditData. The brand picker and the image gallery
 * report back through onActivityResult, and chosen images are uploaded before their returned paths
 * go into the editor. release reads the views back, turns the editor into HTML with getEditData
 * and posts the DTO; every subscription lands in the shared compositeDisposable, which onDestroy
 * clears.
 */
package com.valtabex.android.drqian.ui.release.car

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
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
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsEntity
import com.valtabex.android.drqian.ui.release.ReleasedOKActivity
import com.valtabex.android.drqian.utils.StringUtils
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.dto.StockCarDto
import com.valtabex.qianboshi.core.enums.ProductType
import com.sendtion.xrichtext.RichTextEditor
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.Matisse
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
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.support.v4.toast
import java.util.Calendar

/**
 * 发布库存车页面
 */
class SaleStockCarFragment : RxBaseLazyFragment() {

    /**
     * Host activity, assigned in onViewCreated by a cast, so hosting this fragment in any other
     * activity throws ClassCastException there. release uses it for loading(), dismissLoading()
     * and finish().
     */
    private lateinit var parent: SaleUsedCarActivity
    /**
     * Filled only from the brand picker result (request 201), so 0 means no pick this session;
     * release then takes carId from the loaded car instead.
     */
    private var carId = 0L
    /**
     * For this and carTypeId, release sends null when the value is 0 (nothing picked) or -1.
     */
    private var carSpecId: Long = 0L
    private var carTypeId: Long = 0L
    /**
     * Holds 1 when the toggle is on and 0 when it is off. onViewCreated resets it to 0 before
     * initData runs, so the initial 1 never shows in the UI.
     */
    private var isDownPayment: Int = 1//是否首付
    /**
     * Every Rx subscription in this fragment is added here, including the disposables the inline
     * Observers receive in onSubscribe.
     */
    val compositeDisposable = CompositeDisposable()

    companion object {
        // initData reads "id" and "type" with arguments!!, so an instance built without this
        // factory throws as soon as its view is created.
        fun newInstance(id: Int, type: Int): SaleStockCarFragment {
            val fragment = SaleStockCarFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0
    /**
     * Non-null once initData has loaded details. release accepts it in place of a picked brand and
     * takes the record id and the fallback carId from it.
     */
    private var car: StockCarDetailsEntity? = null

    override fun setContentView(): Int {
        return R.layout.fragment_sale_stock_car
    }

    /**
     * Order matters here: pickers and listeners are set up first, then the toggle is forced off,
     * and only then does initData run, so loaded values and a loaded toggle state overwrite those
     * defaults.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parent = activity as SaleUsedCarActivity

        // Tag positions index Constant.carConfigurationNameList. release turns selected positions
        // back into names and initData turns stored names into positions, so both rely on this
        // list's order.
        requireView().findViewById<TagFlowLayout>(R.id.flowLayout).adapter =
            object : TagAdapter<String>(Constant.carConfigurationNameList) {
                override fun getView(parent: FlowLayout, position: Int, name: String): View {
                    // Inflated with attachToRoot false because TagFlowLayout adds the returned
                    // view itself.
                    val view = layoutInflater.inflate(
                        R.layout.flow_car_configuration,
                        requireView().findViewById<TagFlowLayout>(R.id.flowLayout),
                        false
                    ) as TextView
                    view.text = name
                    return view
                }
            }
        requireView().findViewById<TextView>(R.id.carBrand).run {
            this.setOnClickListener {
                // The result comes back in onActivityResult under request code 201, which builds
                // the title and stores the three ids.
                startActivityForResult<CarBrandSelectActivity>(
                    201
                )

            }
        }
        // Each tap flips between the two states through refreshSwitchView, after hiding the soft
        // keyboard.
        requireView().findViewById<ImageView>(R.id.switchView).setOnClickListener {
            closeSoftKeyInput(this)
            refreshSwitchView()
        }

        // Each options picker has one column set through setPicker, so only options1 is read: it
        // indexes the same list that was passed to setPicker, and that entry is written into the
        // field.
        val emissionStandardPicker: OptionsPickerView<String> =
            OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    requireView().findViewById<TextView>(R.id.emissionStandard).text =
                        Constant.emissionStandardList[options1]
                })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("排放标准").build()
        emissionStandardPicker.setPicker(Constant.emissionStandardList)
        requireView().findViewById<TextView>(R.id.emissionStandard).setOnClickListener {
            closeSoftKeyInput(this)
            emissionStandardPicker.show()
        }
        // The list entries become the field's text, and release later matches that text against
        // "0成" to "9成"; any other text maps to 0.
        val proportionPicker: OptionsPickerView<String> =
            OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    requireView().findViewById<TextView>(R.id.proportion).text =
                        Constant.downPaymentList[options1]
                })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("首付比例").build()
        proportionPicker.setPicker(Constant.downPaymentList)
        requireView().findViewById<TextView>(R.id.proportion).setOnClickListener {
            closeSoftKeyInput(this)
            proportionPicker.show()
        }
        // Appearance and the interior picker below both draw from Constant.carColorList.
        val appearancePicker: OptionsPickerView<String> =
            OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    requireView().findViewById<TextView>(R.id.appearance).text =
                        Constant.carColorList[options1]
                })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("外观").build()
        appearancePicker.setPicker(Constant.carColorList)
        requireView().findViewById<TextView>(R.id.appearance).setOnClickListener {
            closeSoftKeyInput(this)
            appearancePicker.show()
        }
        val interiorTrimPicker: OptionsPickerView<String> =
            OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    requireView().findViewById<TextView>(R.id.interiorTrim).text =
                        Constant.carColorList[options1]
                })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("内饰").build()
        interiorTrimPicker.setPicker(Constant.carColorList)
        requireView().findViewById<TextView>(R.id.interiorTrim).setOnClickListener {
            closeSoftKeyInput(this)
            interiorTrimPicker.show()
        }
        val emissionsPicker: OptionsPickerView<String> =
            OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    requireView().findViewById<TextView>(R.id.emissions).text =
                        Constant.emissionsList[options1]
                })
                .setCancelColor(resources.getColor(R.color.color333))
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setTitleText("排放量").build()
        emissionsPicker.setPicker(Constant.emissionsList)
        requireView().findViewById<TextView>(R.id.emissions).setOnClickListener {
            closeSoftKeyInput(this)
            emissionsPicker.show()
        }
        // The picker starts on the current date. Calendar months are zero-based, so month 0 and
        // month 11 make the range run from the first month of the start year to the last month of
        // the end year.
        val selectedDate: Calendar = Calendar.getInstance()
        val startDate: Calendar = Calendar.getInstance()
        startDate.set(2005, 0, 1)
        val endDate: Calendar = Calendar.getInstance()
        endDate.set(2030, 11, 31)
        // Only the first two columns of the six type flags are enabled, so the user picks a year
        // and a month, and getDate formats the chosen Date into the field.
        val factoryTimePicker = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            requireView().findViewById<TextView>(R.id.factoryTime).text = getDate(date)
        })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("出厂时间")
            .build()
        requireView().findViewById<TextView>(R.id.factoryTime).setOnClickListener {
            closeSoftKeyInput(this)
            factoryTimePicker.show()
        }
        requireView().findViewById<TextView>(R.id.release).setOnClickListener { release() }
        // A fresh form always starts with the down-payment section hidden; initData may switch it
        // back on after loading.
        isDownPayment = 0
        requireView().findViewById<ImageView>(R.id.switchView)
            .setBackgroundResource(R.mipmap.icon_switch_off)
        requireView().findViewById<ConstraintLayout>(
            R.id.proportionLayout
        ).visibility = View.GONE
        // Runs after all views have listeners, so a loaded record fills fully wired fields.
        initData()
        requireView().findViewById<TextView>(R.id.addImage).run {
            this.setOnClickListener {
                // Both storage permissions must be granted. If either is denied the subscriber
                // gets false and nothing opens.
                compositeDisposable.add(rxPermissions.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe { granted ->
                    if (granted) {
                        // Up to 99 images can be chosen. The paths come back under request code
                        // 202 and are uploaded before anything is inserted.
                        Matisse.from(this@SaleStockCarFragment)
                            .choose(MimeType.ofImage())
                            .maxSelectable(99)
                            .imageEngine(PicassoEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(202)

                    }
                })

            }
        }

    }

    private fun initData() {
        // Loads only when id is nonzero and type equals 1; otherwise the form stays blank for a
        // new entry. A failed request is swallowed and also leaves the form as it is.
        val id = arguments!!.getInt("id")
        if (id != 0 && arguments!!.getInt("type") == 1) {
            compositeDisposable.add(Api.api().getStockCarDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result != null) {
                        car = result.data
                        // isDownPayment is a nullable Boolean here, so only true gives 1, while
                        // false or null gives 0.
                        isDownPayment = if (result.data.isDownPayment == true) 1 else 0
                        when (isDownPayment) {
                            0 -> {
                                requireView().findViewById<ImageView>(R.id.switchView)
                                    .setBackgroundResource(R.mipmap.icon_switch_off)
                                requireView().findViewById<ConstraintLayout>(
                                    R.id.proportionLayout
                                ).visibility = View.GONE
                            }
                            1 -> {
                                requireView().findViewById<ImageView>(R.id.switchView)
                                    .setBackgroundResource(R.mipmap.icon_switch_on)
                                requireView().findViewById<ConstraintLayout>(
                                    R.id.proportionLayout
                                ).visibility = View.VISIBLE
                            }
                        }
                        // The stored proportion is shown with the 成 suffix so that release's when
                        // can map it back; for example "3" displays as "3成" and is sent again as
                        // "3". Blank shows the placeholder, which release rejects while the toggle
                        // is on.
                        requireView().findViewById<TextView>(R.id.proportion).text =
                            if (result.data.proportion.isNullOrBlank()) "请选择" else "${result.data.proportion}成"
                        // The price goes through Utils.subZeroAndDot before display; release later
                        // needs this text to parse as a Double.
                        requireView().findViewById<EditText>(
                            R.id.price
                        ).setText(Utils.subZeroAndDot(result.data.price.toString()))
                        requireView().findViewById<TextView>(R.id.carBrand).text =
                            result.data.title
                        requireView().findViewById<TextView>(R.id.appearance).text =
                            result.data.appearance
                        requireView().findViewById<TextView>(R.id.interiorTrim).text =
                            result.data.interiorTrim
                        requireView().findViewById<TextView>(R.id.emissionStandard).text =
                            result.data.emissionStandard
                        requireView().findViewById<TextView>(R.id.emissions).text =
                            result.data.emissions
                        requireView().findViewById<TextView>(R.id.factoryTime).text =
                            result.data.factoryTime
                        // A null carConfigure means no tags are selected. Names that are not in
                        // the list match nothing and are dropped, and the Set collapses
                        // duplicates. For example, "A,C," against [A, B, C] gives {0, 2}, and the
                        // empty last piece matches nothing.
                        val selectedList = result.data.carConfigure?.split(",")
                        var selectedSets = mutableSetOf<Int>()
                        for (j in 0 until Constant.carConfigurationNameList.size) {
                            selectedList?.forEach {
                                if (Constant.carConfigurationNameList[j] == it) {
                                    selectedSets.add(j)
                                }
                            }
                        }
                        // Assigning the adapter's selectedList is what marks those tags as checked
                        // in the layout.
                        requireView().findViewById<TagFlowLayout>(R.id.flowLayout).adapter.selectedList =
                            selectedSets
                        // Streams the stored HTML into the editor piece by piece; see
                        // showDataSync.
                        showDataSync(result.data.imageText.toString())
                        requireView().findViewById<EditText>(R.id.description).setText(
                            result.data.description
                        )
                    }

                }, {

                })
            )
        }
    }

    private fun release() {
        // Selected positions are read in the set's iteration order and joined with a trailing
        // comma, so {0, 2} becomes "A,C,". initData tolerates that trailing empty piece.
        val selectedList =
            requireView().findViewById<TagFlowLayout>(R.id.flowLayout).selectedList.iterator()
        val stringBuilder = StringBuilder()
        selectedList.forEach {
            stringBuilder.append(Constant.carConfigurationNameList[it])
            stringBuilder.append(",")
        }

        // A car must come from the brand picker (carId != 0) or from loaded details. Every field
        // must be non-blank, the price a number, with at least one configuration tag and some
        // rich-text content.
        // Otherwise only the generic toast appears.
        if ((carId != 0L || car != null) &&
                requireView().findViewById<EditText>(R.id.price).text.toString().toDoubleOrNull() != null &&
                !requireView().findViewById<TextView>(R.id.appearance).text.toString().isBlank() &&
                !requireView().findViewById<TextView>(R.id.interiorTrim).text.toString().isBlank() &&
                !requireView().findViewById<TextView>(R.id.emissionStandard).text.toString()
                    .isBlank() &&
                !requireView().findViewById<TextView>(R.id.emissions).text.toString().isBlank() &&
                !requireView().findViewById<TextView>(R.id.factoryTime).text.toString()
                    .isBlank() &&
                !stringBuilder.toString().isBlank() &&
                getEditData().isNotBlank() &&
                !requireView().findViewById<EditText>(R.id.description).text.toString().isBlank()
        ) {
            // These three checks run only after the general validation passes, and only while the
            // toggle is on. They reject a blank value, the text "0.0" and the "请选择" placeholder
            // shown after loading a blank proportion.
            if (isDownPayment == 1 && requireView().findViewById<TextView>(R.id.proportion).text.toString()
                    .isBlank()
            ) {
                toast("请选择首付比例")
                return
            }
            if (isDownPayment == 1 && requireView().findViewById<TextView>(R.id.proportion).text.toString() == "0.0"
            ) {
                toast("请选择首付比例")
                return
            }

            if (isDownPayment == 1 && requireView().findViewById<TextView>(R.id.proportion).text.toString() == "请选择"
            ) {
                toast("请选择首付比例")
                return
            }
            // The loading indicator is dismissed in both the success and the error callbacks
            // below.
            parent.loading()
            val dto = StockCarDto()
            // A loaded record keeps its id, so the request refers to that record; a new form, or a
            // loaded id of 0, sends null.
            dto.id = if (car != null) {
                if (this.car?.id == 0L) null else this.car?.id
            } else {
                null
            }
            // A brand picked in this session takes precedence over the loaded car's carId.
            dto.carId = if (carId == 0L) this.car?.carId else carId
            dto.carSpecId = if (carSpecId == 0L || carSpecId == -1L) null else carSpecId
            // carTypeId is held as a Long but sent as an Int, and toInt keeps only the low 32
            // bits.
            dto.carTypeId =
                if (carTypeId == 0L || carTypeId == -1L) null else carTypeId.toInt()
            dto.isDownPayment = isDownPayment == 1
            // Maps the displayed "N成" text to N, so "6成" becomes "6". Any other text becomes "0".
            dto.proportion = when (requireView().findViewById<TextView>(R.id.proportion).text.toString()) {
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
            // With the toggle off, proportion is always sent as an empty string, whatever the
            // field shows.
            if (isDownPayment != 1) dto.proportion = ""
            // The check above lets only text that parses as a number through.
            dto.price =
                requireView().findViewById<EditText>(R.id.price).text.toString().toDouble()
            // The city is not part of this form; it is read from the global
            // Constant.SELECTED_CITY.
            dto.cityName = Constant.SELECTED_CITY
            dto.appearance = requireView().findViewById<TextView>(R.id.appearance).text.toString()
            dto.interiorTrim =
                requireView().findViewById<TextView>(R.id.interiorTrim).text.toString()
            dto.emissionStandard =
                requireView().findViewById<TextView>(R.id.emissionStandard).text.toString()
            dto.emissions = requireView().findViewById<TextView>(R.id.emissions).text.toString()
            dto.factoryTime =
                requireView().findViewById<TextView>(R.id.factoryTime).text.toString()
            dto.carConfigure = stringBuilder.toString()
            // Rebuilds the HTML from the editor's current contents, just as the validation call
            // did.
            dto.imageText = getEditData()
            dto.description =
                requireView().findViewById<EditText>(R.id.description).text.toString()

            // The DTO is serialized by the toRequestBody extension. The request runs on the io
            // scheduler, and its result is handled on the main thread.
            compositeDisposable.add(Api.api().addStockCar(dto.toRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    parent.dismissLoading()
                    // The response code 1000 is the only one treated as success; any other code
                    // shows the server's message.
                    if (result.code == 1000) {
                        // Broadcasts CAR_DATA_REFRESH on the default EventBus before the host
                        // activity is finished.
                        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH)
                        parent.finish()
                        // Passes the product type, the id returned by the server (narrowed to
                        // Int), the brand title shown on screen and the returned image to
                        // ReleasedOKActivity.
                        startActivity<ReleasedOKActivity>(
                            "type" to ProductType.KUCUNCHE.value,
                            "id" to result.data.id.toInt(),
                            "title" to requireView().findViewById<TextView>(R.id.carBrand).text.toString(),
                            "cover_img" to result.data.image
                        )
                    } else {
                        toast(result.message)
                    }
                }, {
                    parent.dismissLoading()
                    // Reached only on a request or stream error. A response that arrives with a
                    // non-1000 code takes the branch above instead.
                    toast("添加特价新车失败")
                })
            )
        } else {
            toast("请完善车辆信息")
        }
    }

    /**
     * 切换付款方案
     */
    private fun refreshSwitchView() {
        // Only 0 and 1 are handled, and any other value leaves both the state and the views
        // unchanged.
        when (isDownPayment) {
            0 -> {
                isDownPayment = 1
                requireView().findViewById<ImageView>(R.id.switchView)
                    .setBackgroundResource(R.mipmap.icon_switch_on)
                requireView().findViewById<ConstraintLayout>(
                    R.id.proportionLayout
                ).visibility = View.VISIBLE
            }
            1 -> {
                isDownPayment = 0
                requireView().findViewById<ImageView>(R.id.switchView)
                    .setBackgroundResource(R.mipmap.icon_switch_off)
                requireView().findViewById<ConstraintLayout>(
                    R.id.proportionLayout
                ).visibility = View.GONE
            }
        }
    }

    /**
     * Splits the HTML on a background thread and rebuilds the editor on the main thread, appending
     * each piece at the editor's lastIndex so the original order is kept. An error is ignored,
     * which leaves whatever pieces had already been added.
     */
    private fun showDataSync(html: String) {
        val observable =
            Observable.create(ObservableOnSubscribe<String> { e -> showEditData(e, html) })

        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                // Adds a trailing empty text field after the last piece so there is a text field
                // after the last loaded item.
                override fun onComplete() {
                    if (requireView().findViewById<RichTextEditor>(
                            R.id.et_new_content
                        ) != null
                    ) {
                        requireView().findViewById<RichTextEditor>(R.id.et_new_content)
                            .addEditTextAtIndex(
                                requireView().findViewById<RichTextEditor>(R.id.et_new_content).lastIndex,
                                ""
                            )
                    }
                }

                override fun onNext(text: String) {
                    if (requireView().findViewById<RichTextEditor>(R.id.et_new_content) != null) {
                        // The test is a substring match: any piece containing ".png" or ".jpg"
                        // anywhere is shown as an image. Such a piece gets an empty text field
                        // added before it, and the image is then placed at the new lastIndex.
                        if (text.contains(".png") || text.contains(".jpg")) {
                            requireView().findViewById<RichTextEditor>(R.id.et_new_content)
                                .addEditTextAtIndex(
                                    requireView().findViewById<RichTextEditor>(
                                        R.id.et_new_content
                                    ).lastIndex, ""
                                )
                            requireView().findViewById<RichTextEditor>(
                                R.id.et_new_content
                            ).addImageViewAtIndex(
                                requireView().findViewById<RichTextEditor>(R.id.et_new_content).lastIndex,
                                text
                            )

                            requireView().findViewById<RichTextEditor>(R.id.et_new_content)
                                .hideKeyBoard()
                        } else {
                            requireView().findViewById<RichTextEditor>(R.id.et_new_content)
                                .addEditTextAtIndex(
                                    requireView().findViewById<RichTextEditor>(R.id.et_new_content).lastIndex,
                                    text
                                )
                        }
                    }
                }

                override fun onError(e: Throwable) {}
            })
    }

    /**
     * Emits the pieces from StringUtils.cutStringByImgTag in list order and then completes. Any
     * exception is printed and passed to onError, which showDataSync ignores.
     */
    protected fun showEditData(emitter: ObservableEmitter<String>, html: String) {
        try {
            val list = StringUtils.cutStringByImgTag(html)
            for (i in list.indices) {
                val text = list[i]
                emitter.onNext(text)
            }
            emitter.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }

    }

    /**
     * 生成可编辑的 HTML 内容
     */
    private fun getEditData(): String {
        // Text items are wrapped in a span with a fixed color and size, and image items become img
        // tags that point at their path. An item with blank text and no image adds nothing, so an
        // editor holding only empty fields yields "" and release rejects the form.
        val list = requireView().findViewById<RichTextEditor>(R.id.et_new_content).buildEditData()
        val html = StringBuilder()
        for (itemData in list) {
            if (!itemData.inputStr.isNullOrBlank()) {
                html.append("<span style=\"color:#000000; font-size:16px;\">")
                html.append(itemData.inputStr)
                html.append("</span>")
            } else if (itemData.imagePath != null) {
                html.append("<img src=\"")
                html.append(itemData.imagePath)
                html.append("\"/>")
            }
        }
        return html.toString()
    }

    /**
     * clear() disposes every pending request and stream, so no callback runs on this fragment
     * after destruction.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and empty results are ignored for both request codes.
        if (resultCode == RESULT_OK && null != data) {
            when (requestCode) {
                201 -> {
                    // The title is car_name, then "-spec" unless the spec is "不限车系" or blank, then
                    // "-type" only if the spec was appended and the type is non-blank. For
                    // example, A, B and C give "A-B-C", while A with "不限车系" gives just "A".
                    val titleBuilder = StringBuilder(data.getStringExtra("car_name"))
                    if (data.getStringExtra("car_spec_name") != "不限车系")
                        if (data.getStringExtra("car_spec_name").isNotBlank()) {
                            titleBuilder.append("-" + data.getStringExtra("car_spec_name"))
                            if (data.getStringExtra("car_type_name") != null && data.getStringExtra("car_type_name")
                                    .isNotBlank()
                            ) {
                                titleBuilder.append("-" + data.getStringExtra("car_type_name"))
                            }
                        }
                    requireView().findViewById<TextView>(R.id.carBrand).text = titleBuilder.toString()
                    // Missing extras default to 0, which release treats the same as nothing having
                    // been picked.
                    this.carId = data.getLongExtra("car_id", 0)
                    this.carSpecId = data.getLongExtra("car_spec_id", 0)
                    this.carTypeId = data.getLongExtra("car_type_id", 0)
                }
                202 -> {
                    // The selected local paths are uploaded as multipart parts. The response data
                    // is a comma-separated list of paths; remove("") drops only the first empty
                    // entry, so "a,b," becomes [a, b].
                    val mSelected = Matisse.obtainPathResult(data)
                    loge("image url : $mSelected")
                    compositeDisposable.add(Api.api().uploadImageList(filesToMultipartBodyParts(mSelected))
                        .map {
                            val list = arrayListOf<String>()
                            list.addAll(it.data.split(","))
                            list.remove("")
                            list
                        }
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            insertImagesSync(it)
                        }, {
                        }))

                }

            }
        }
    }

    /**
     * Emits each uploaded path in order and inserts it into the editor on the main thread, sized
     * to the width found by measure. Errors are ignored.
     */
    private fun insertImagesSync(images: List<String>) {
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            try {
                // measure(0, 0) passes unspecified specs, so measuredWidth is the editor's own
                // preferred width, not one set by its parent.
                requireView().findViewById<RichTextEditor>(R.id.et_new_content).measure(0, 0)
                images.forEach {
                    emitter.onNext(it)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onComplete() {}

                // Each image is inserted with the path the server returned, so getEditData later
                // writes that path into the img tag.
                override fun onNext(imagePath: String) {
                    requireView().findViewById<RichTextEditor>(R.id.et_new_content).insertImage(
                        imagePath,
                        requireView().findViewById<RichTextEditor>(R.id.et_new_content).measuredWidth
                    )
                }

                override fun onError(e: Throwable) {

                }
            })
    }



}
