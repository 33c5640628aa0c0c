/*
 * Shows rental houses as a paged list that loads more rows as the user scrolls, with filters held
 * in fields and in companion-object index sets. onRefresh resets the page counter, empties
 * dataList and calls getData, which turns the filters into query parameters and appends each
 * returned page through loadMore. The Adapter reads that same dataList, so every change to it is
 * followed by a notify call. A keyword from HouseSearchActivity clears all filters before
 * reloading. Payment-success events arriving over EventBus also reload from the first page.
 */
package com.valtabex.android.drqian.ui.homepage.house.rent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.PriceEntity
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.base.SmallLabelAdapter
import com.valtabex.android.drqian.base.Type
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.ui.homepage.house.HouseSearchActivity
import com.valtabex.android.drqian.ui.homepage.house.RentHouseListEntity
import com.valtabex.android.drqian.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_rent_house.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import per.goweii.anylayer.AnyLayer

/**
 * Implements SwipeRefreshLayout.OnRefreshListener, so a pull on refreshLayout calls onRefresh
 * directly.
 */
class RentHouseActivity : RxBaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Number of the last page asked for. getData raises it before each request, so after onRefresh
     * sets it to 0 the first request asks for page 1.
     */
    private var pageNo = 0

    /**
     * While this is true, the next near-bottom scroll loads nothing and only resets it to false.
     */
    private var mIsFirstTouchedBottom = false

    /**
     * Each entry pairs a label with a lower and upper price. The last entry has 0 as its upper
     * value, and getData leaves any zero price out of the request.
     */
    val priceList = mutableListOf(
        PriceEntity("1000元以下", 0L, 1000L),
        PriceEntity("1000-1500元", 1000L, 1500L),
        PriceEntity("1500-2000元", 1500L, 2000L),
        PriceEntity("2000-2500元", 2000L, 2500L),
        PriceEntity("2500-3000元", 2500L, 3000L),
        PriceEntity("3000-3500元", 3000L, 3500L),
        PriceEntity("3500元以上", 3500L, 0L)
    )
    /**
     * Holds the same labels as priceList in the same order, so index i means the same bucket in
     * both lists.
     */
    val priceStrList = mutableListOf(
        "1000元以下",
        "1000-1500元",
        "1500-2000元",
        "2000-2500元",
        "2500-3000元",
        "3000-3500元",
        "3500元以上"
    )
    internal val houseTypes = mutableListOf(
        "一室",
        "二室",
        "三室",
        "四室",
        "五室及以上"
    )
    internal val decorationList = mutableListOf(
        "毛坯",
        "简装",
        "精装"
    )
    internal val orientationList = mutableListOf(
        "南北",
        "南",
        "东",
        "北",
        "西"
    )
    internal val rentingTypeList = mutableListOf(
        "整租",
        "合租",
        "短租"
    )
    /**
     * Index 1 is the elevator option. getData sends isElevator only when exactly one of these
     * indices is selected.
     */
    internal val elevatorFlowList = mutableListOf(
        "无电梯",
        "有电梯"
    )

    /**
     * All four dialogs are built in onCreate. Using one before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var priceDialog: AnyLayer
    internal lateinit var houseTypeDialog: AnyLayer
    internal lateinit var filterSelectDialog: AnyLayer
    internal lateinit var regionSelectDialog: AnyLayer

    /**
     * The adapter holds this very list rather than a copy, so each change must be followed by an
     * adapter notify call.
     */
    private val dataList = mutableListOf<RentHouseListEntity>()
    private val adapter = Adapter(dataList)
    /**
     * Collects every list request so onDestroy can drop any still pending.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts at -1, which is outside every list index.
     */
    internal var regionSelectedIndex = -1
    internal var priceMinPrice = ""
    internal var priceMaxPrice = ""
    /**
     * priceStr and rentingTypeStr are sent by getData only when not blank.
     */
    internal var priceStr = ""
    internal var rentingTypeStr = ""
    /**
     * The search keyword returned by HouseSearchActivity, sent as residentialName.
     */
    private var residentialName = ""

    //参数
    internal var region: String? = null
    /**
     * Both null and 0.0 mean no bound. clearAllQuery sets 0.0, and getData sends both as null.
     */
    internal var minPrice: Double? = null
    internal var maxPrice: Double? = null
    internal var decorationDegree: String? = null
    internal var orientation: String? = null
    internal var room: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rent_house)
        setStatusBar(actionBar_)
        assistActivity(refreshLayout)

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!isEventRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        setWxSwipeBack()
        back_.setOnClickListener { onBackPressed() }
        backImg_.setOnClickListener { onBackPressed() }
        // The result comes back through onActivityResult under HOUSE_SEARCH_REQ.
        search.setOnClickListener { startActivityForResult<HouseSearchActivity>(HOUSE_SEARCH_REQ, "type" to 1) }
        // Only the keyword is dropped here; the other filters stay and the list reloads from page
        // 1.
        searchKeywordClear.setOnClickListener {
            clearSearchKeyword()
            onRefresh()
        }
        regionSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        priceSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        houseTypeSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        filterSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)

        // 价格筛选 POPUPWINDOW
        priceDialog = AnyLayer.target(topBarLayout)
            .direction(AnyLayer.Direction.BOTTOM)
            .contentView(R.layout.dialog_rent_house_price_content)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.TOP)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(PriceAnim(this))
        priceSelect.setOnClickListener {
            priceDialog.show()
        }

        // The determine button only dismisses this layer; no reload is started here.
        houseTypeDialog = AnyLayer.target(topBarLayout)
            .direction(AnyLayer.Direction.BOTTOM)
            .contentView(R.layout.dialog_house_type_content)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.TOP)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(HouseTypeLayerAnim(this))
            .onClick(
                R.id.determine
            ) { anyLayer, _ ->
                anyLayer.dismiss()
            }
        houseTypeSelect.setOnClickListener {
            houseTypeDialog.show()
        }

        filterSelectDialog = AnyLayer.target(topBarLayout)
            .direction(AnyLayer.Direction.BOTTOM)
            .contentView(R.layout.dialog_filter_select_content)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.TOP)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(FilterContentAnim(this))
        filterSelect.setOnClickListener {
            filterSelectDialog.show()
        }
        regionSelectDialog = AnyLayer.target(topBarLayout)
            .direction(AnyLayer.Direction.BOTTOM)
            .contentView(R.layout.dialog_rent_house_region_content)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.TOP)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(DistrictAnim(this))
        regionSelect.setOnClickListener {
            regionSelectDialog.show()
        }

        initRefreshLayout()
        initRecyclerView()
        // Runs after the recycler view is set up, so the first page fills a list that is already
        // attached.
        onRefresh()
    }

    /**
     * Runs on the main thread, because it touches views through onRefresh. Any other EventState is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventState(state: EventState) {
        when (state) {
            EventState.ALI_PAY_SUCCESS,
            EventState.WECHAT_PAY_SUCCESS -> {
                //重新刷新
                onRefresh()
            }
        }
    }

    /**
     * The companion-object sets outlive this activity, so they are cleared here to keep a later
     * instance from starting with old selections.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        clearAllQuery()
    }

    private fun initRefreshLayout() {
        refreshLayout?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The position maps to dataList, and the `!!` throws if that row has no id.
        adapter.setOnClickListener {
            startActivity<RentHouseDetailsActivity>("houseId" to dataList[it].id!!)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads when the last visible row is within 10 of the end. With 20 rows, position
                // 10 does not trigger a load but 11 does. With fewer than 10 rows, any scroll
                // qualifies. Because getData turns refreshing on, a request already under way
                // blocks further loads.
                if (layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10) {
                    if (!refreshLayout?.isRefreshing!!) {
                        if (!mIsFirstTouchedBottom) {
                            getData()
                        } else {
                            mIsFirstTouchedBottom = false
                        }
                    }
                }
            }
        })
    }

    /**
     * Replaces nulls with "" and 0.0, which getData treats as absent. It neither clears dataList
     * nor reloads, so callers that need fresh rows call onRefresh afterwards.
     */
    private fun clearAllQuery() {
        priceSelectedIndexList.clear()
        houseTypeSelectedIndexList.clear()
        decorationSelectedIndexList.clear()
        orientationSelectedIndexList.clear()
        rentingTypeSelectedIndexList.clear()
        elevatorFlowSelectedIndexList.clear()
        residentialName = ""
        pageNo = 0
        region = ""
        decorationDegree = ""
        maxPrice = 0.0
        minPrice = 0.0
        orientation = ""
        room = ""
        priceStr = ""
        rentingTypeStr = ""
    }

    /**
     * Blank strings and zero prices are sent as null. For isElevator, the set {1} gives true, {0}
     * gives false, and an empty set or {0, 1} gives null.
     */
    private fun getData() {
        pageNo++
        refreshLayout?.isRefreshing = true
        compositeDisposable.add(
            Api.api().getRentHouseList(
                pageNo = pageNo,
                cityName = Constant.SELECTED_CITY,
                region = if (region.isNullOrBlank()) null else region,
                decorationDegree = if (decorationDegree.isNullOrBlank()) null else decorationDegree,
                maxPrice = maxPrice.let { if (it == 0.0) null else it },
                minPrice = minPrice.let { if (it == 0.0) null else it },
                orientation = if (orientation.isNullOrBlank()) null else orientation,
                room = if (room.isNullOrBlank()) null else room,
                priceStr = priceStr.ifBlank { null },
                isElevator = if (elevatorFlowSelectedIndexList.size <= 1 && elevatorFlowSelectedIndexList.size != 0)
                    elevatorFlowSelectedIndexList.contains(1)
                else null,
                rentingTypeStr = rentingTypeStr.ifBlank { null },
                residentialName = residentialName.ifBlank { null }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The spinner is stopped on every reply, even an empty one.
                    stopRefresh()
                    if (it != null) {
                        val list = it.data.list
                        // An empty page leaves pageNo raised and shows noData only when no rows
                        // are listed yet, so reaching the end keeps the earlier rows.
                        if (list.isNotEmpty()) {
                            noData.visibility = View.GONE
                            loadMore(list)
                        } else {
                            if (dataList.isEmpty()) {
                                noData.visibility = View.VISIBLE
                            }
                        }
                    }
                }, {
                    // The failed page is asked for again on the next load; rows already listed stay
                    // without the empty picture over them.
                    pageNo--
                    if (dataList.isEmpty()) noData.visibility = View.VISIBLE
                    stopRefresh()
                    toast("获取数据失败")
                })
        )
    }

    private fun loadMore(list: List<RentHouseListEntity>) {
        // dataList is the same list the adapter reads; the adapter is told of the appended rows.
        list.forEach { dataList.add(it) }
        // With 20 rows already listed and 10 new ones, this reports an insert at 20 of 10 rows.
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    /**
     * The list is emptied before the request, so the old rows disappear while page 1 loads.
     */
    override fun onRefresh() {
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    private fun stopRefresh() {
        // The spinner stays on for 800 ms after the reply. Until then, the scroll listener starts
        // no further load.
        refreshLayout?.postDelayed({ refreshLayout?.isRefreshing = false }, 800)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing pending requests keeps their callbacks from touching views after the activity
        // is gone.
        compositeDisposable.clear()
        if (isEventRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun clearSearchKeyword() {
        residentialName = ""
        searchKeywordLayout.visibility = View.GONE
    }

    /**
     * Acts only on RESULT_OK with non-null data. The keyword search runs with every other filter
     * cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                HOUSE_SEARCH_REQ -> {
                    clearAllQuery()
                    residentialName = data.getStringExtra("search_keyword")
                    searchKeywordLayout.visibility = View.VISIBLE
                    searchKeywordText.text = residentialName
                    onRefresh()
                }
            }
        }
    }

    /**
     * Shares the activity's list, so the rows shown always match dataList after each notify call.
     */
    class Adapter(private val list: MutableList<RentHouseListEntity>) :
        RecyclerView.Adapter<ViewHolder>() {

        private var itemClickListener: ((Int) -> Unit)? = null

        fun setOnClickListener(listener: (Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rent_house_list, parent, false)
            return ViewHolder(
                view
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val entity = list[position]
            holder.title.text = entity.title ?: ""
            entity.coverImage.loadImage(holder.image)
            holder.label.layoutManager = RentHouseItemLayoutManager(holder, holder.itemView.context)
            val labelList = ArrayList<String>()
            // Adds the metro label only when metro is "1", a payment label only when paymentMethod
            // is exactly "月付", and a heating label only when heatingMethod is "集中供暖".
            if (entity.metro != null && entity.metro == "1") {
                labelList.add("地铁")
            }
            if (!entity.paymentMethod.isNullOrBlank() && entity.paymentMethod == "月付") {
                labelList.add(entity.paymentMethod!!)
            }
            if (!entity.heatingMethod.isNullOrBlank() && entity.heatingMethod != "无" && entity.heatingMethod == "集中供暖") {
                labelList.add(entity.heatingMethod!!)
            }
            holder.label.adapter =
                SmallLabelAdapter(
                    labelList,
                    Type.SMALL_BLUE
                )
            holder.introduction.text =
                "${entity.rentingType?.name} | ${entity.houseAcreage}m² | ${entity.residentialName}"
            holder.price.text = Utils.subZeroAndDot(entity.price.toString())
            holder.priceUnit.text = "元/月"
            // The listener keeps the position from bind time and passes it to the activity's click
            // handler.
            holder.itemView.setOnClickListener { itemClickListener?.invoke(position) }
            // A null payStatus or isTop counts as not set, so the view is hidden.
            holder.reserved.visibility = if (entity.payStatus?.value == 1) View.VISIBLE else View.GONE
            if (entity.isTop == true) holder.tag.visibility = View.VISIBLE else holder.tag.visibility = View.GONE
        }
    }

    /**
     * Looks up each view once per holder, so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val label: RecyclerView = itemView.findViewById(R.id.label)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val reserved: TextView = itemView.findViewById(R.id.reserved)
        val tag: TextView = itemView.findViewById(R.id.tag)
    }

    /**
     * These sets are shared by every instance for the life of the process. Being sets, each one
     * stores a repeated index only once.
     */
    companion object {
        internal val priceSelectedIndexList = mutableSetOf<Int>()
        internal val houseTypeSelectedIndexList = mutableSetOf<Int>()
        internal val decorationSelectedIndexList = mutableSetOf<Int>()
        internal val orientationSelectedIndexList = mutableSetOf<Int>()
        internal val rentingTypeSelectedIndexList = mutableSetOf<Int>()
        internal val elevatorFlowSelectedIndexList = mutableSetOf<Int>()

        /**
         * Matched in onActivityResult to recognise the reply from HouseSearchActivity.
         */
        private var HOUSE_SEARCH_REQ = 201
    }

}
