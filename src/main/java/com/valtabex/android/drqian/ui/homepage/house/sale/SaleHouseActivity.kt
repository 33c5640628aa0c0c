/*
 * Shows a paged, pull-to-refresh list of houses for sale. The list can be narrowed by region,
 * price, house type and other filters picked in four drop-down layers that open under the top bar,
 * or by a residential keyword returned from the search screen. Filter values live in activity
 * fields and in index sets held at class level in the companion object. getData sends those values
 * to getUsedHouseList and appends each page to dataList, which the nested Adapter reads directly.
 * onRefresh restarts from page one, scrolling near the end fetches the next page, and a
 * payment-success event on the bus also triggers a refresh.
 */
package com.valtabex.android.drqian.ui.homepage.house.sale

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
import com.valtabex.android.drqian.ui.homepage.house.HouseSearchActivity
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseListEntity
import com.valtabex.android.drqian.utils.Arith
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.subZeroAndDot

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sale_house.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import per.goweii.anylayer.AnyLayer

/**
 * Implements OnRefreshListener so that the swipe gesture on refreshLayout calls onRefresh
 * directly.
 */
class SaleHouseActivity : RxBaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * All four layers are built in onCreate, anchored to topBarLayout and opened below it; reading
     * one before onCreate throws because they are lateinit.
     */
    lateinit var regionSelectDialog: AnyLayer
    lateinit var priceDialog: AnyLayer
    lateinit var houseTypeDialog: AnyLayer
    lateinit var filterSelectDialog: AnyLayer
    /**
     * While true, the next near-end scroll only resets it to false instead of loading a page.
     */
    private var mIsFirstTouchedBottom = false
    var region: String? = null
    var housePurpose = ""
    /**
     * getData sends both null and 0.0 as null, so either one means no price bound.
     */
    var minPrice: Double? = null
    var maxPrice: Double? = null
    var orientation: String? = null
    var room: String? = null
    /**
     * Each entry is a label with lower and upper bounds in yuan; "80-100万" maps to 800000 to
     * 1000000 because 万 is ten thousand, and the open-ended top range uses 0 as its upper bound.
     */
    val priceList: MutableList<PriceEntity> = mutableListOf(
            PriceEntity("80万以下", 0, 800000),
            PriceEntity("80-100万", 800000, 1000000),
            PriceEntity("100-150万", 1000000, 1500000),
            PriceEntity("150-200万", 1500000, 2000000),
            PriceEntity("200-300万", 2000000, 3000000),
            PriceEntity("300-500万", 3000000, 5000000),
            PriceEntity("500万以上", 5000000, 0))
    /**
     * Holds the same labels in the same order as priceList, so one index picks the same range in
     * both lists.
     */
    val priceStrList: MutableList<String> = mutableListOf("80万以下", "80-100万", "100-150万", "150-200万", "200-300万", "300-500万", "500万以上")
    val houseTypes: MutableList<String> = mutableListOf("一室", "二室", "三室", "四室", "五室及以上")
    val decorationList: MutableList<String> = mutableListOf("毛坯", "简装", "精装")
    val orientationList: MutableList<String> = mutableListOf("南北", "南", "东", "北", "西")
    val houseAcreageList: MutableList<String> = mutableListOf("50㎡以下", "50-70㎡", "70-90㎡", "90-110㎡", "110-130㎡", "130-150㎡", "150-200㎡", "200㎡以上")

    /**
     * -1 means nothing selected; the price dialog's cancel button puts priceSelectedIndex back to
     * -1.
     */
    var regionSelectedIndex = -1
    private var priceSelectedIndex = -1

    var priceMinPrice = ""
    var priceMaxPrice = ""
    var priceStr = ""
    var houseAcreageStr = ""
    var decorationDegree = ""

    /**
     * Set only from the search screen's result and sent as the keyword filter; both
     * clearSearchKeyword and clearAllQuery empty it.
     */
    private var residentialName = ""

    /**
     * 0 means no page has been loaded yet; getData raises it before each request.
     */
    private var pageNo: Int = 0

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_house)
        // The guard keeps the same subscriber from being registered on the bus a second time.
        if (!isEventRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setStatusBar(actionBar_)
        assistActivity(refreshLayout)
        setWxSwipeBack()

        back_.setOnClickListener {
            onBackPressed()
        }

        backImg_.setOnClickListener {
            onBackPressed()
        }

        search.setOnClickListener {
            // The chosen keyword comes back through onActivityResult under HOUSE_SEARCH_REQ.
            startActivityForResult<HouseSearchActivity>(HOUSE_SEARCH_REQ, "type" to 0)
        }

        searchKeywordClear.setOnClickListener {
            // Only the keyword is dropped; other filters stay and the list reloads from page one.
            clearSearchKeyword()
            onRefresh()
        }

        regionSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        priceSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        houseTypeSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        filterSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)

        // The price layer's cancel button resets the price index and both price strings before
        // dismissing, while determine is handled by SaleHouseDismissClickListener.
        priceDialog = AnyLayer.target(topBarLayout)
                .direction(AnyLayer.Direction.BOTTOM)
                .contentView(R.layout.dialog_sale_house_price_content)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.TOP)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(SaleHousePriceAnim(this))
                .onClick(R.id.cancel, object : AnyLayer.OnLayerClickListener {
                    override fun onClick(layer: AnyLayer, view: View) {
                        priceSelectedIndex = -1
                        priceMaxPrice = ""
                        priceMinPrice = ""
                        layer.dismiss()
                    }
                })
                .onClick(R.id.determine, SaleHouseDismissClickListener)

        priceSelect.setOnClickListener {
            priceDialog.show()
        }

        houseTypeDialog = AnyLayer.target(topBarLayout)
                .direction(AnyLayer.Direction.BOTTOM)
                .contentView(R.layout.dialog_house_type_content)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.TOP)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(HouseTypeContentAnim(this))
                .onClick(R.id.determine, SaleHouseDismissClickListener)

        houseTypeSelect.setOnClickListener {
            houseTypeDialog.show()
        }

        // The filter and region layers register no click listeners here; this activity is handed
        // only to their content animations.
        filterSelectDialog = AnyLayer.target(topBarLayout)
                .direction(AnyLayer.Direction.BOTTOM)
                .contentView(R.layout.dialog_sale_house_filter_select_content)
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
                .contentAnim(SaleHouseRegionAnim(this))

        regionSelect.setOnClickListener {
            regionSelectDialog.show()
        }

        // The list and refresh layout must be set up before the first onRefresh, which notifies
        // the adapter and toggles the spinner.
        initRefreshLayout()
        initRecyclerView()

        onRefresh()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // clearAllQuery runs after super, for the device's back and the back_ and backImg_ arrows
        // alike, so the shared selection sets in the companion object start empty next time.
        clearAllQuery()
    }

    /**
     * Delivered on the main thread, so onRefresh can touch views; either payment success reloads
     * the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventState(state: EventState) {
        when (state) {
            EventState.WECHAT_PAY_SUCCESS, EventState.ALI_PAY_SUCCESS -> {
                onRefresh()
            }
        }
    }

    private fun initRefreshLayout() {
        refreshLayout?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout?.setOnRefreshListener(this)
    }

    /**
     * The adapter keeps this same list rather than a copy, so every add or clear here must be
     * followed by a notify call.
     */
    private val dataList = ArrayList<UsedHouseListEntity>()
    private val adapter = Adapter(dataList)

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // 设置列表点击事件
        adapter.setOnClickListener {
            // Opens the details screen with the row's id; the !! throws if that id is null.
            startActivity<SaleHouseDetailsActivity>("houseId" to dataList[it].id!!)
        }
        // 监听下滑加载更多数据
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll step once the last visible row is among the final ten;
                // with 20 rows, position 11 passes because 11 > 10, and with fewer than ten rows
                // any scroll passes.
                if (layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10) {
                    // getData sets isRefreshing first, so this check stops overlapping requests,
                    // and stopRefresh's delay keeps loads blocked for 800 ms after each response.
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
     * Resets the query fields and the shared index sets, but leaves the selected-index fields and
     * the keyword bar alone and does not reload; callers do that.
     */
    private fun clearAllQuery() {
        pageNo = 0
        region = ""
        housePurpose = ""
        maxPrice = 0.0
        minPrice = 0.0
        orientation = ""
        room = ""
        priceStr = ""
        houseAcreageStr = ""
        decorationDegree = ""
        residentialName = ""

        priceSelectedIndexList.clear()
        houseTypeSelectedIndexList.clear()
        decorationSelectedIndexList.clear()
        orientationSelectedIndexList.clear()
        houseAcreageSelectedIndexList.clear()
        housePurposeSelectedIndexList.clear()
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // pageNo is raised before the call, so the first request after onRefresh asks for page 1.
        // A failure puts it back, so the next trigger asks for the same page again.
        pageNo++
        refreshLayout?.isRefreshing = true
        // Each optional filter goes as null when it is blank or zero, so the request carries only
        // the filters that were chosen, plus the selected city.
        compositeDisposable.add(Api.api().getUsedHouseList(pageNo,
                Constant.SELECTED_CITY,
                if (region.isNullOrBlank()) null else region,
                if (housePurpose.isBlank()) null else housePurpose,
                if (maxPrice == 0.0) null else maxPrice,
                if (minPrice == 0.0) null else minPrice,
                if (orientation.isNullOrBlank()) null else orientation,
                if (room.isNullOrBlank()) null else room,
                if (priceStr.isBlank()) null else priceStr,
                if (houseAcreageStr.isBlank()) null else houseAcreageStr,
                if (decorationDegree.isBlank()) null else decorationDegree,
                if (residentialName.isBlank()) null else residentialName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The spinner is only scheduled to stop here; it stays visible for another 800
                    // ms.
                    stopRefresh()
                    it?.let {
                        val list = it.data.list
                        // An empty page with rows already shown leaves the list as it is; pageNo
                        // stays raised, so after an empty page 3 the next trigger asks for page 4.
                        if (list.isNotEmpty()) {
                            noData.visibility = View.GONE
                            loadMore(list)
                        } else if (dataList.isEmpty()) {
                            noData.visibility = View.VISIBLE
                        }
                    }
                }, {
                    // pageNo is put back so the next trigger retries the same page, and the empty
                    // view is shown only when nothing has been loaded.
                    pageNo--
                    if (dataList.isEmpty()) noData.visibility = View.VISIBLE
                    stopRefresh()
                    toast("获取数据失败")
                }))
    }

    /**
     * Appends into the list the adapter already holds, so new rows come from the same list the
     * adapter reads, and tells the adapter of them.
     */
    private fun loadMore(list: List<UsedHouseListEntity>) {
        list.forEach {
            dataList.add(it)
        }

        // 设置刷新数据
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    override fun onRefresh() {
        // The page is reset and old rows are cleared and announced before the request, so stale
        // rows disappear while the first page loads.
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    private fun stopRefresh() {
        refreshLayout?.postDelayed({
            refreshLayout?.isRefreshing = false
        }, 800)
    }

    /**
     * Reads the list it is given by reference, so the activity's changes to dataList show up after
     * each notify call.
     */
    class Adapter(private val list: List<UsedHouseListEntity>) : RecyclerView.Adapter<ViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null

        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_used_house_list, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = list.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val entity = list[position]

            holder.title.text = entity.title ?: ""
            loadImage(entity.coverImage, holder.image)
            // A fresh layout manager and label adapter are set on every bind, so a recycled row
            // never shows the previous row's labels.
            holder.label.layoutManager = LabelLayoutManager(holder, holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            val labelList = mutableListOf<String>()
            // Only a metro value of "1" adds the metro label; a present houseYear is shown as a
            // label as it is.
            if (entity.metro != null && entity.metro == "1") {
                labelList.add("地铁")
            }
            entity.houseYear?.let {
                labelList.add(it)
            }
            holder.label.adapter = SmallLabelAdapter(labelList, Type.SMALL_BLUE)

            // A missing price shows as 0; the unit text is always 万.
            holder.price.text = (entity.price ?: 0.0).subZeroAndDot()
            holder.priceUnit.text = "万"
            holder.introduction.text = "${entity.room}${entity.parlour} | ${entity.houseAcreage}m² | ${entity.residentialName}"

            // A missing or zero area shows "0元/m²" instead of dividing by zero.
            if ((entity.houseAcreage ?: 0) == 0) {
                holder.areaPrice.text = "0元/m²"
            } else {
                holder.areaPrice.text = "${Utils.subZeroAndDot(Arith.div(entity.price
                        ?: 0.0, entity.houseAcreage?.toDouble() ?: 0.0, 2).toString())}万/m²"
            }

            // The position is captured at bind time; rows are only appended or all cleared, so a
            // bound row's position does not shift under it.
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(position)
            }

            // The reserved badge shows only when payStatus has the value 1, and the top tag shows
            // only when isTop is true.
            holder.reserved.visibility = if (entity.payStatus?.value == 1) View.VISIBLE else View.GONE

            if(entity.isTop==true){
                holder.tag.visibility=View.VISIBLE
            }else{
                holder.tag.visibility=View.GONE
            }

        }

    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val tag: TextView = itemView.findViewById(R.id.tag)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val label: RecyclerView = itemView.findViewById(R.id.label)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val areaPrice: TextView = itemView.findViewById(R.id.area_price)
        val reserved: TextView = itemView.findViewById(R.id.reserved)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the disposables drops any pending response, so its callbacks never touch the
        // views after destroy.
        compositeDisposable.clear()
        if (isEventRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Initialised when the activity is constructed, before onCreate runs, even though it is
     * declared below the methods that use it.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun clearSearchKeyword() {
        residentialName = ""
        searchKeywordLayout.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data and comes from the search request is handled; it
        // replaces every filter with the single keyword and reloads.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == HOUSE_SEARCH_REQ) {
                clearAllQuery()
                residentialName = data.getStringExtra("search_keyword")
                searchKeywordLayout.visibility = View.VISIBLE
                searchKeywordText.text = residentialName
                onRefresh()
            }
        }
    }

    /**
     * These sets live at class level, so they outlast any one activity instance; this is why going
     * back clears them. Using sets means a repeated index is stored only once.
     */
    companion object {
        val priceSelectedIndexList = mutableSetOf<Int>()
        val houseTypeSelectedIndexList = mutableSetOf<Int>()
        val decorationSelectedIndexList = mutableSetOf<Int>()
        val orientationSelectedIndexList = mutableSetOf<Int>()
        val houseAcreageSelectedIndexList = mutableSetOf<Int>()
        val housePurposeSelectedIndexList = mutableSetOf<Int>()

        private var HOUSE_SEARCH_REQ = 201
    }
}
