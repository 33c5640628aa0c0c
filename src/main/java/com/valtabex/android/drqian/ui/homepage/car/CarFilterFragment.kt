/*
 * Shows a paged list of cars of one kind (used, stock or one of two debt kinds, chosen by the type
 * argument) and lets the user narrow it by brand, series, price, emission standard and
 * displacement, or by a search keyword. The chosen filters are held in the fragment's fields and
 * in lists in the companion object. The nested adapters add and remove entries in those lists
 * themselves, and the confirm buttons turn them into comma-joined strings. A filter change ends in
 * onRefresh, which empties the rows and calls getCar, and getCar builds its request in getApi from
 * the current fields. Scrolling near the end calls getCar again for the next page, while EventBus
 * events, the search screen's result and the back controls refresh or reset this state.
 */
package com.valtabex.android.drqian.ui.homepage.car

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.PageQuery
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.formatWAN
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.android.drqian.weight.SideBar
import com.valtabex.qianboshi.core.enums.ProductPayStatus
import com.valtabex.qianboshi.core.vo.CarSpecVo
import com.valtabex.qianboshi.core.vo.CarTypeVo
import com.valtabex.qianboshi.core.vo.CarVo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_car_filter.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.toast

/**
 * Create it through newInstance so the type argument exists; with no arguments the type reads as 0
 * and every switch on it takes its fallback branch. As the refresh listener, a pull on
 * refreshLayout calls onRefresh.
 */
class CarFilterFragment : RxBaseLazyFragment() , SwipeRefreshLayout.OnRefreshListener{
    override fun setContentView(): Int = R.layout.fragment_car_filter

    companion object {
        /**
         * Values of the type argument. getApi, the item click handler and CarListAdapter switch on
         * them, and DEBT_CAR and DEBT_CAR_BANK share one detail screen and both hide the back
         * frame.
         */
        const val USED_CAR = 1
        const val STOCK_CAR = 2
        const val DEBT_CAR = 3
        const val DEBT_CAR_BANK = 4

        /**
         * Held in the companion so the nested CarListAdapter, which has no reference to the
         * fragment, can read it. onViewCreated writes it from the arguments, so it holds the type
         * of whichever instance last created its view.
         */
        private var carType = 0

        /**
         * Stores the type in the arguments bundle, where onViewCreated, getApi and the item click
         * handler read it back.
         */
        fun newInstance(type: Int) : CarFilterFragment {
            val fragment = CarFilterFragment()
            val bundle = Bundle()
            bundle.putInt(CAR_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }

        private const val CAR_TYPE = "car_type"

        /**
         * Chips the user has switched on in the price, emission-standard and displacement grids.
         * They sit in the companion so the nested adapters can toggle entries directly. Membership
         * is tested with contains against the entries of priceList and the other option lists.
         * Only the confirm buttons turn them into request strings, and clearAllQuery or the reset
         * buttons empty them.
         */
        private val priceSelectedList = mutableListOf<CarPriceEntity>()//价格区间
        private val emissionStandardSelectedList = mutableListOf<EmissionStandardEntity>() //排放标准
        private val emissionsSelectedList = mutableListOf<CarEmissionEntity>() //排量
    }

    //请求数据参数
    private var pageNo = 0
    /**
     * Bounds from the edit boxes after priceDetermine multiplies them by 10000; 0.0 on either side
     * means that bound is sent as null.
     */
    private var minPrice=0.0
    private var maxPrice=0.0
    /**
     * Comma-joined standards built by moreDetermine, or the single standard set by a chip tap
     * before confirm; blank means no filter.
     */
    private var emissionStandard=""
    /**
     * Comma-joined value strings of the chosen displacement chips; blank means no filter.
     */
    private var emissions=""
    /**
     * Comma-joined price chips built by priceDetermine; blank means no filter.
     */
    private var priceStr=""
    /**
     * For all three ids, 0 means nothing chosen and -1 means the catch-all entry at the head of
     * the brand or series list; getApi sends both as null.
     */
    private var carId=0L  //品牌id
    private var carSpecId=0L  //车系id
    private var carTypeId=0L  //车型id
    /**
     * While true, the next near-end scroll only sets it back to false instead of loading a page.
     */
    private var mIsFirstTouchedBottom=false

    /**
     * Holds every request subscription so onDestroy can drop them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Price chips: the two numbers are the lower and upper bound in the same units as minPrice,
     * and 0 marks an open end. priceDetermine uses that 0 to write a single number instead of a
     * range.
     */
    private val priceList = mutableListOf(
            CarPriceEntity("5万以下", 0, 50000),
            CarPriceEntity("5-7万", 50000, 70000),
            CarPriceEntity("7-10万", 70000, 100000),
            CarPriceEntity("10-15万", 100000, 150000),
            CarPriceEntity("15-20万", 150000, 200000),
            CarPriceEntity("20-25万", 200000, 250000),
            CarPriceEntity("25-30万", 250000, 300000),
            CarPriceEntity("30万以上", 300000, 0)
    )

    /**
     * Emission standard options; the label shown is also the value joined into emissionStandard.
     */
    private val emissionStandards = mutableListOf(
            EmissionStandardEntity("国四"),
            EmissionStandardEntity("国五"),
            EmissionStandardEntity("国六")
    )

    /**
     * Rows currently shown. onRefresh empties it and loadMore appends each fetched page.
     * CarListAdapter reads this same list, so every change must be followed by a notify call.
     */
    private val carList = mutableListOf<CarListEntity>()

    /**
     * Displacement options: the first string is the chip label and the second (value) is what
     * moreDetermine sends.
     */
    private val carEmissionList = mutableListOf(
            CarEmissionEntity("1.0L以下","1.0L"),
            CarEmissionEntity("1.0-2.0L","1.0L-2.0L"),
            CarEmissionEntity("2.0-3.0L","2.0L-3.0L"),
            CarEmissionEntity("3.0以上","3.0L")
    )

    /**
     * These adapters are built once with the fragment and wrap the lists above. The brand and
     * series adapters are instead built anew each time their data arrives.
     */
    private val adapter = CarListAdapter(carList)
    private val emissionStandardAdapter = EmissionStandardAdapter(emissionStandards)
    private val emissionAdapter = EmissionAdapter(carEmissionList)

    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it and
     * RESULT_OK.
     */
    private val CAR_SEARCH_REQ = 201
    /**
     * Search keyword, sent as the title filter; blank means none.
     */
    private var title = ""

    /**
     * Registers for events, reads the type and wires every control. It then builds the list and
     * the filter panels before onRefresh asks for the first page. initRefreshLayout and
     * initCarRecyclerView must run before onRefresh, because getCar sets refreshLayout's state and
     * loadMore notifies the adapter attached to carRecycler. The brand request runs alongside the
     * first car page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // EventBus rejects a second registration of the same subscriber, so a rebuilt view skips
        // it; onDestroy unregisters.
        if (!isEventRegistered()) {
            EventBus.getDefault().register(this)
        }
        setStatusBar(view.find<LinearLayout>(R.id.actionBar))
        // Written into the companion so CarListAdapter builds the matching summary line for each
        // row.
        carType = arguments?.getInt(CAR_TYPE) ?: 0

        assistActivity(view.find<SwipeRefreshLayout>(R.id.refreshLayout))
        view.find<SideBar>(R.id.sideBar).setIndexItems(Constant.indexArray)

        view.find<ImageView>(R.id.brandSelectImage).setBackgroundResource(R.mipmap.icon_drop_fill)
        view.find<ImageView>(R.id.priceSelectImage).setBackgroundResource(R.mipmap.icon_drop_fill)
        view.find<ImageView>(R.id.moreSelectImage).setBackgroundResource(R.mipmap.icon_drop_fill)

        view.find<FrameLayout>(R.id.brandSelect).setOnClickListener { brandAnimation() }
        view.find<FrameLayout>(R.id.priceSelect).setOnClickListener { priceAnimation() }
        view.find<FrameLayout>(R.id.moreSelect).setOnClickListener { moreAnimation() }
        view.find<FrameLayout>(R.id.blackBackground).setOnClickListener { goneAll() }

        // Both back controls wipe every filter and the keyword before closing the activity, so the
        // shared companion lists are empty for the next instance.
        view.find<FrameLayout>(R.id.back).setOnClickListener { clearAllQuery();clearSearchKeyword() ; activity?.finish() }
        view.find<ImageView>(R.id.backImg).setOnClickListener { clearAllQuery();clearSearchKeyword() ;activity?.finish()}

        // Both debt types hide the back frame; the backImg listener stays active.
        if (arguments?.getInt(CAR_TYPE) == DEBT_CAR ){
            view.find<FrameLayout>(R.id.back).visibility = View.GONE
        }else if (arguments?.getInt(CAR_TYPE) == DEBT_CAR_BANK ){
            view.find<FrameLayout>(R.id.back).visibility = View.GONE
        }

        // The search screen hands its keyword back through onActivityResult under CAR_SEARCH_REQ.
        view.find<CardView>(R.id.search).setOnClickListener { startActivityForResult(Intent(requireActivity(),CarSearchActivity::class.java),CAR_SEARCH_REQ) }
        // Dropping the keyword reloads from page 1 with the other filters unchanged.
        view.find<FrameLayout>(R.id.searchKeywordClear).setOnClickListener { clearSearchKeyword();onRefresh() }

        initRefreshLayout()
        initCarRecyclerView()
        //拉取数据

        getAllCarBrand()

        initCarPrice()

        initEmissionStandard()

        initEmissionAdapter()

        onRefresh()
    }

    /**
     * Hides the keyword banner and blanks title but leaves the other filters alone; callers decide
     * whether to reload. The view!! means it may only run while the fragment has a view.
     */
    private fun clearSearchKeyword() {
        view!!.find<LinearLayout>(R.id.searchKeywordLayout).visibility = View.GONE
        title = ""
    }

    /**
     * Runs on the main thread because it touches views. Both payment events and CAR_DATA_REFRESH
     * reload the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventState(state: EventState) {
        when (state) {
            EventState.ACTIVITY_BACK -> {
                // fragmentVisible holds the last isVisibleToUser and starts as true. Back is
                // therefore handled only while this page is visible, or before any visibility hint
                // has arrived.
                if (fragmentVisible){
                    // 返回,如果处于全屏和浮层状态,先回到主界面
                    if (priceContentLayout.visibility!= View.VISIBLE &&
                            moreContentLayout.visibility!= View.VISIBLE &&
                            brandContentLayout.visibility!= View.VISIBLE &&
                            blackBackground.visibility!= View.VISIBLE ) {
                        activity?.finish()
                        // This also clears the companion chip lists, so a later instance of this
                        // screen does not start with these chips selected.
                        clearAllQuery()
                    } else {
                        goneAll()
                    }
                }
            }
            EventState.WECHAT_PAY_SUCCESS,
            EventState.ALI_PAY_SUCCESS,
            EventState.CAR_DATA_REFRESH-> {
                onRefresh()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        fragmentVisible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Starts over from page 1. It closes any open panel, sets pageNo to 0 (getCar raises it to 1),
     * empties the rows and redraws before sending the request. It is reached from pull-to-refresh,
     * every filter confirm, events and search results.
     */
    override fun onRefresh() {
        goneAll()

        pageNo=0
        carList.clear()
        adapter.notifyDataSetChanged()
        getCar()
    }
    private var fragmentVisible = true
    /**
     * Closes whichever panels are open, with their exit animation. Each *Gone method also hides
     * the dim background, so with nothing open this changes nothing.
     */
    private fun goneAll(){
        if (priceContentLayout.visibility == View.VISIBLE ){
            priceContentLayoutGone()
        }

        if (moreContentLayout.visibility == View.VISIBLE){
            moreContentLayoutGone()
        }

        if (brandContentLayout.visibility == View.VISIBLE){
            brandContentLayoutGone()
        }
    }

    private fun initRefreshLayout() {
        refreshLayout?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        // The spinner uses the primary color, and this fragment becomes the listener, so a pull
        // calls onRefresh.
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun stopRefresh() {
        // Hides the spinner 800 ms after a response rather than at once. Until then isRefreshing
        // stays true, which also keeps the scroll listener from asking for another page.
        refreshLayout?.postDelayed({ refreshLayout?.isRefreshing = false }, 800)
    }


    //region 车辆列表

    private fun initCarRecyclerView() {
        // The manager is kept in a local so the scroll listener can ask it for the last visible
        // row.
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        carRecycler.layoutManager = linearLayoutManager
        carRecycler.adapter = adapter

        // Opens a detail screen chosen by the type argument, passing the row's id as car_id; an
        // unknown type opens the used-car screen. The id must be non-null, since !! throws on
        // null.
        adapter.setOnClickListener {
            when(arguments?.getInt(CAR_TYPE) ?: 0){
                USED_CAR->{
                    requireActivity().startActivity<CarDetailsActivity>("car_id" to carList[it].id!!)
                }
                STOCK_CAR->{
                    requireActivity().startActivity<StockCarDetailsActivity>("car_id" to carList[it].id!!)
                }
                DEBT_CAR,DEBT_CAR_BANK->{
                    requireActivity().startActivity<CreditorCarDetailsActivity>("car_id" to carList[it].id!!)
                }
                else-> {
                    requireActivity().startActivity<CarDetailsActivity>("car_id" to carList[it].id!!)
                }
            }

        }

        // Loads the next page while the user scrolls within the last ten rows. Example: with 30
        // rows and last visible position 21, 21 > 20, so getCar runs. Its isRefreshing flag then
        // blocks further scroll events until stopRefresh clears it.
        carRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = linearLayoutManager.findLastVisibleItemPosition()
                if (last > adapter.itemCount - 10 && !refreshLayout?.isRefreshing!!) {
                    if (!(mIsFirstTouchedBottom)){
                        getCar()
                    }else{
                        mIsFirstTouchedBottom = false
                    }

                }
            }
        })
    }

    /**
     * Resets every filter field and empties the three companion chip lists, without redrawing any
     * grid or sending a request; callers follow it with onRefresh or finish. It also blanks title,
     * so onActivityResult must store the keyword after calling it.
     */
    private fun clearAllQuery(){
        pageNo=0
        carId=0
        carSpecId=0
        carTypeId=0
        minPrice=0.0
        maxPrice=0.0
        emissionStandard=""
        emissions=""
        priceStr=""
        title=""
        priceSelectedList.clear()
        emissionsSelectedList.clear()
        emissionStandardSelectedList.clear()
    }

    private fun getApi(): Observable<BaseResultEntity<PageQuery<CarListEntity>>> {
        // A type other than USED_CAR, STOCK_CAR, DEBT_CAR and DEBT_CAR_BANK falls back to the
        // used-car request. Ids of 0 or -1, prices of 0.0 and blank strings mean
        // "no filter" and are sent as null.
        return when (arguments?.getInt(CAR_TYPE) ?: 0) {
            // The brand id is sent only once there is a series choice (carSpecId not 0). Example:
            // brand 12 with the catch-all series sets carSpecId to -1, so carId 12 goes out and
            // carSpecId as null. Brand 12 with series 34 sends both. Brand 12 alone, with
            // carSpecId still 0, sends neither.
            USED_CAR->{
                Api.api().getUsedCar(
                        pageNo,
                        carId.takeUnless { it == -1L || it==0L || carSpecId==0L },
                        carSpecId.takeUnless { it == -1L || it==0L },
                        carTypeId.takeUnless { it == -1L || it==0L },
                        minPrice.takeUnless { minPrice ==0.0 },
                        maxPrice.takeUnless { maxPrice ==0.0 },
                        emissionStandard.takeUnless { it.isBlank() },
                        emissions.takeUnless { it.isBlank() },
                        priceStr.takeUnless { it.isBlank() },
                        Constant.SELECTED_CITY,
                        title.takeUnless { it.isBlank() }
                )
            }
            STOCK_CAR->{
                Api.api().getStockCar(
                        pageNo,
                        carId.takeUnless { it == -1L || it==0L || carSpecId==0L },
                        carSpecId.takeUnless { it == -1L || it==0L },
                        carTypeId.takeUnless { it == -1L || it==0L },
                        minPrice.takeUnless { minPrice ==0.0 },
                        maxPrice.takeUnless { maxPrice ==0.0 },
                        emissionStandard.takeUnless { it.isBlank() },
                        emissions.takeUnless { it.isBlank() },
                        priceStr.takeUnless { it.isBlank() },
                        Constant.SELECTED_CITY,
                        title.takeUnless { it.isBlank() }
                )
            }
            // Both debt types call getDebtCar and differ only in the 0 or 1 passed after
            // emissions.
            DEBT_CAR->{
                Api.api().getDebtCar(
                        pageNo,
                        carId.takeUnless { it == -1L || it==0L || carSpecId==0L },
                        carSpecId.takeUnless { it == -1L || it==0L },
                        carTypeId.takeUnless { it == -1L || it==0L },
                        minPrice.takeUnless { minPrice ==0.0 },
                        maxPrice.takeUnless { maxPrice ==0.0 },
                        emissionStandard.takeUnless { it.isBlank() },
                        emissions.takeUnless { it.isBlank() },
                        0,
                        priceStr.takeUnless { it.isBlank() },
                        Constant.SELECTED_CITY,
                        title.takeUnless { it.isBlank() }
                )
            }
            DEBT_CAR_BANK->{
                Api.api().getDebtCar(
                        pageNo,
                        carId.takeUnless { it == -1L || it==0L || carSpecId==0L },
                        carSpecId.takeUnless { it == -1L || it==0L },
                        carTypeId.takeUnless { it == -1L || it==0L },
                        minPrice.takeUnless { minPrice ==0.0 },
                        maxPrice.takeUnless { maxPrice ==0.0 },
                        emissionStandard.takeUnless { it.isBlank() },
                        emissions.takeUnless { it.isBlank() },
                        1,
                        priceStr.takeUnless { it.isBlank() },
                        Constant.SELECTED_CITY,
                        title.takeUnless { it.isBlank() }
                )
            }
            else ->{
                Api.api().getUsedCar(
                        pageNo,
                        carId.takeUnless { it == -1L || it==0L || carSpecId==0L },
                        carSpecId.takeUnless { it == -1L || it==0L },
                        carTypeId.takeUnless { it == -1L || it==0L },
                        minPrice.takeUnless { minPrice ==0.0 },
                        maxPrice.takeUnless { maxPrice ==0.0 },
                        emissionStandard.takeUnless { it.isBlank() },
                        emissions.takeUnless { it.isBlank() },
                        priceStr.takeUnless { it.isBlank() },
                        Constant.SELECTED_CITY,
                        title.takeUnless { it.isBlank() }
                )
            }

        }
    }


    private fun getCar() {
        // pageNo is raised before the request, so after onRefresh sets it to 0 the first request
        // asks for page 1. A failure takes it back, so the next load asks that page again.
        pageNo++
        refreshLayout?.isRefreshing=true
        // The request runs on the io scheduler and its handlers run on the main thread, since both
        // touch views. An empty page leaves the rows as they are and shows noData only when
        // nothing at all has loaded.
        compositeDisposable.add(
                getApi()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            stopRefresh()
                            it?.let { result ->
                                val list = result.data.list
                                if (list.isNotEmpty()) {
                                    noData.visibility = View.GONE
                                    loadMore(list)
                                } else if ( carList.isEmpty()){
                                    noData.visibility = View.VISIBLE
                                }
                            }
                        }, {
                            pageNo--
                            if (carList.isEmpty()) noData.visibility = View.VISIBLE
                            stopRefresh()
                        })
        )

    }

    /**
     * Appends the page after the rows already shown and redraws the whole list.
     */
    private fun loadMore(list: List<CarListEntity>) {
        for (item in list) {
            carList.add(item)
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Binds the carList rows. It reads the companion carType to choose each row's summary line,
     * and it forwards clicks by position to the listener set in initCarRecyclerView.
     */
    class CarListAdapter(private val list: List<CarListEntity>) : RecyclerView.Adapter<CarViewHolder>() {

        /**
         * Set by initCarRecyclerView; it receives the position of the bound row.
         */
        private var itemClickListener: ((position: Int) -> Unit)? = null

        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_list, parent, false)
            return CarViewHolder(
                    view
            )
        }

        override fun getItemCount(): Int = list.size

        /**
         * Fills one row: the cover image (a null cover is passed on as an empty string), the
         * title, and the price through subZeroAndDot with a fixed unit. The tag shows only when
         * isTop is true. Then comes a type-dependent line: mileage and registration for used cars,
         * the first part of factoryTime for stock cars, and attribute for both debt types.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: CarViewHolder, position: Int) {
            val item = list[position]

            (item.coverImage ?: "").loadImage(holder.image)
            item.title?.let { holder.title.text = it }
            item.price?.let { holder.price.text = subZeroAndDot(it) }
            holder.priceUnit.text = "万"
            holder.itemView.setOnClickListener { itemClickListener?.invoke(position) }
            if (item.isTop == true) {
                holder.tagText.text = "优质"
                holder.tagText.visibility = View.VISIBLE
            } else if (item.isTop == false) {
                holder.tagText.visibility = View.GONE
            } else {
                holder.tagText.visibility = View.GONE
            }
            when (carType) {
                USED_CAR -> {
                    // A missing mileage counts as 0.0 before formatWAN.
                    holder.introduction.text = item.mileage.let { formatWAN(it?.toDouble() ?: 0.0) } + "万公里" + " | " + item.upBrandTime + "上牌"
                }
                STOCK_CAR ->{
                    // factoryTime is split on dashes and only its first part is shown before the
                    // suffix; a null factoryTime gives an empty prefix.
                    val factoryTimeList = item.factoryTime?.split("-")
                    holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = (factoryTimeList?.get(0)?:"") + "年产"
                }
                DEBT_CAR ->{
                    holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = item.attribute ?:""
                }
                DEBT_CAR_BANK->{
                    holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = item.attribute ?:""
                }
            }

           // The "reserved" badge appears only when payStatus is YIZHIFU.
           holder.reserved.visibility = if (item.payStatus?.value == ProductPayStatus.YIZHIFU.value) View.VISIBLE else View.GONE
        }
    }


    /**
     * Looks up each view of one item_car_list row once, when the holder is created, so binding
     * only sets values.
     */
    class CarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.find(R.id.title)
        val price: TextView = itemView.find(R.id.price)
        val priceUnit: TextView = itemView.find(R.id.price_unit)
        val introduction: TextView = itemView.find(R.id.introduction)
        val labelLayout:CardView = itemView.find(R.id.label_layout)
        val label: TextView = itemView.find(R.id.label)
        val tagText: TextView = itemView.find(R.id.tag_text)
        val reserved: TextView = itemView.find(R.id.reserved)
    }


    //endregion

    //region 车辆品种选择-队列

    class CarBrandAdapter(private val list: List<CarVo>) : RecyclerView.Adapter<CarBrandViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null

        /**
         * Position drawn with the white background; -1 means no row is highlighted. It changes
         * only after the listener has run, and then every row is redrawn.
         */
        private var  selectedIndex = -1

        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarBrandViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_brand, parent, false)
            return CarBrandViewHolder(view)
        }

        override fun getItemCount(): Int = list.size

        /**
         * The letter header shows on the first row and on any row whose bfirstletter differs from
         * the row above. For each letter to appear once, the brands must therefore arrive grouped
         * by letter. An empty letter hides the header.
         */
        override fun onBindViewHolder(holder: CarBrandViewHolder, position: Int) {
            val item = list[position]

            if (selectedIndex == position){
                holder.contentLayout.setBackgroundResource(R.color.white)
            }else{
                holder.contentLayout.setBackgroundResource(R.color.color248)
            }

            //首字母分类
            if (position == 0 || list[position - 1].bfirstletter != item.bfirstletter) {
                if (item.bfirstletter != "" ){
                    holder.index.visibility = View.VISIBLE
                    item.bfirstletter?.let { holder.index.text = it }
                } else {
                    holder.index.visibility = View.GONE
                }
            } else {
                holder.index.visibility = View.GONE
            }
            item.name?.let { holder.name.text = it }
            (item.logo ?: "").loadImage(holder.icon)
            // The catch-all entry (id -1) has its icon hidden.
            if (item.id == -1L ){
                holder.icon.visibility = View.GONE
            }else{
                holder.icon.visibility = View.VISIBLE
            }
            // Taps do nothing, and the highlight does not move, until setOnClickListener has run.
            holder.contentLayout.setOnClickListener {
                itemClickListener?.let {
                    it(position)
                    selectedIndex=position
                    notifyDataSetChanged()
                }
            }
        }
    }

    class CarBrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val index: TextView = itemView.findViewById(R.id.index)
        val name: TextView = itemView.find(R.id.name)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val contentLayout : ConstraintLayout = itemView.find(R.id.content_layout)
    }



    //endregion

    //region 车系选择-队列

    class CarProductAdapter(private val list: List<CarSpecVo>) : RecyclerView.Adapter<CarProductViewHolder>() {

        /**
         * Receives the tapped position and the tapped view.
         */
        private var itemClickListener: ((position: Int,view : View) -> Unit)? = null

        /**
         * Starts at -2, which matches no item, not even the catch-all entry with id -1, so nothing
         * is highlighted until initCarProductAdapter sets it.
         */
        var selectedId = -2L

        fun setOnClickListener(listener: (position: Int,view : View) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarProductViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_product_name, parent, false)
            return CarProductViewHolder(view)
        }

        override fun getItemCount(): Int = list.size

        /**
         * Highlights the row whose id equals selectedId. The listener runs before
         * notifyDataSetChanged, so a listener that changes selectedId has the highlight follow on
         * the same tap.
         */
        override fun onBindViewHolder(holder: CarProductViewHolder, position: Int) {
            val item = list[position]
            item.name?.let { holder.name.text = it }

            if (selectedId != item.id){
                holder.name.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.white))
                holder.name.setTextColor(holder.itemView.context.resources.getColor(R.color.color68))
            }else{
                holder.name.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.colorPrimary))
                holder.name.setTextColor(holder.itemView.context.resources.getColor(R.color.white))
            }
            holder.itemView.setOnClickListener { v -> itemClickListener?.let {
                it(position,v);notifyDataSetChanged()
            } }
        }
    }

    /**
     * Holder shared by the series and type adapters, which both inflate item_car_product_name.
     */
    class CarProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.find(R.id.name)
    }



    //endregion


    //region 车型选择-队列

    class CarTypeAdapter(private val list: List<CarTypeVo>) : RecyclerView.Adapter<CarProductViewHolder>() {

        private var itemClickListener: ((position: Int,view: View) -> Unit)? = null

        /**
         * Same selection scheme as CarProductAdapter: -2 matches no CarTypeVo id, and the row
         * whose id equals selectedId is highlighted.
         */
        var selectedId = -2L

        fun setOnClickListener(listener: (position: Int,view: View) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarProductViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_product_name, parent, false)
            return CarProductViewHolder(view)
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: CarProductViewHolder, position: Int) {
            val item = list[position]

            item.name?.let { holder.name.text = it }

            if (selectedId != item.id){
                holder.name.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.white))
                holder.name.setTextColor(holder.itemView.context.resources.getColor(R.color.color68))
            }else{
                holder.name.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.colorPrimary))
                holder.name.setTextColor(holder.itemView.context.resources.getColor(R.color.white))
            }
            // The listener runs before the redraw, so setting selectedId inside it moves the
            // highlight on the same tap.
            holder.itemView.setOnClickListener { v -> itemClickListener?.let {
                it(position,v);notifyDataSetChanged()
            } }
        }
    }



    //endregion

    //region 品牌选择点击
    private fun initCarBrandAdapter(it: BaseResultEntity<List<CarVo>>) {

        // A catch-all entry with id -1 is put in front of the brands from the server, so each
        // adapter position is the server position plus one.
        val list = it.data
        val all = CarVo("","","不限品牌", mutableListOf())
        all.id=-1
        val brandItems= mutableListOf<CarVo>()
        brandItems.add(all)
        for (brand in list){
            brandItems.add(brand)
        }

        // A new manager and adapter replace any earlier ones each time the brand list arrives.
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val carBrandAdapter = CarBrandAdapter(brandItems)
        carBrandRecycler.layoutManager = linearLayoutManager
        carBrandRecycler.adapter = carBrandAdapter

        // A brand tap clears the keyword, shows the series column and resets series and type. Only
        // the catch-all brand reloads the cars at once. A real brand only fetches its series, and
        // the cars reload when a series is tapped.
        carBrandAdapter.setOnClickListener {
            clearSearchKeyword()
            carProductRecycler.visibility= View.VISIBLE
            carId =brandItems[it].id!!
            // A series and a type belong to one brand, so a new brand drops both.
            carSpecId = 0L
            carTypeId = 0L

            if (carId == -1L){
                onRefresh()
                return@setOnClickListener
            }

            getCarAllProduct(brandItems[it].id!!)
        }

        // Tapping a letter with no matching brand leaves the list where it is.
        sideBar.setOnSelectIndexItemListener(object : SideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String) {
                // scroll the brand list to the first brand under the selected letter
                for (i in brandItems.indices) {
                    if (brandItems[i].bfirstletter == index) {
                        linearLayoutManager.scrollToPositionWithOffset(i, 0)
                        return
                    }
                }
            }
        })
    }

    /**
     * Fetches the brands when the view is created; on failure it only shows a toast, and the brand
     * column stays empty.
     */
    private fun getAllCarBrand() {
        compositeDisposable.add(
                Api.api().getAllCarBrand()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            it?.let { result ->
                                initCarBrandAdapter(result)
                            }
                        }, {
                            toast("获取汽车品牌失败")
                        })
        )
    }

    /**
     * Fetches the series of one brand and rebuilds the series column. On failure it shows a toast
     * and the series list already shown stays as it is.
     */
    private fun getCarAllProduct(carBrandId :Long){
        compositeDisposable.add(
                Api.api().getCarAllProduct(carBrandId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            it?.let { result ->
                                initCarProductAdapter(result)
                            }
                        }, {
                            toast("获取该品牌车下所有车系失败")
                        })
        )
    }
    //endregion

    //region 车系选择点击

    private fun initCarProductAdapter(seriesResult: BaseResultEntity<List<CarSpecVo>>) {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        carProductRecycler.layoutManager = linearLayoutManager

        // As with brands, a catch-all entry with id -1 leads the series list.
        val seriesList = seriesResult.data
        val all = CarSpecVo("",-1L,"不限车系")
        all.id=-1
        val seriesItems : MutableList<CarSpecVo> = mutableListOf()
        seriesItems.add(all)
        for (series in seriesList){
            seriesItems.add(series)
        }

        val carProductAdapter = CarProductAdapter(seriesItems)
        carProductRecycler.adapter = carProductAdapter

        // A series tap clears the type and reloads. The catch-all entry sets carSpecId to -1;
        // getApi sends that as null but, since it is no longer 0, now includes the brand id.
        carProductAdapter.setOnClickListener { position, _ ->
            carSpecId= seriesItems[position].id!!
            carTypeId =0L

            if (carSpecId == -1L ){
                onRefresh()
                return@setOnClickListener
            }

            // The highlight follows the chosen id once the adapter redraws after this listener
            // returns.
            carProductAdapter.selectedId = carSpecId
            onRefresh()
        }

    }




    //endregion


    //region 价格区间

    private fun initCarPrice(){
        val priceAdapter = CarPriceAdapter(priceList)
        // Four chips per row.
        priceRecycler.layoutManager = GridLayoutManager(context, 4)
        priceRecycler.adapter = priceAdapter

        // Runs after the chip has already been toggled. It empties the typed bounds, so chips and
        // typed prices do not both apply at confirm.
        priceAdapter.setOnClickListener {
            minPriceEdit.setText("")
            maxPriceEdit.setText("")

            minPrice = 0.0
            maxPrice = 0.0
        }

        // Reset clears the chips and bounds and redraws the grid but sends no request; the list
        // changes only on confirm or a later refresh.
        priceReset.setOnClickListener {
            priceSelectedList.clear()
            priceStr = ""
            minPriceEdit.setText("")
            maxPriceEdit.setText("")

            minPrice = 0.0
            maxPrice = 0.0

            priceAdapter.notifyDataSetChanged()
        }

        // Typing a non-blank lower bound drops every chip selection. Emptying a box, as the chip
        // listener does, leaves the chips alone, because blank text is ignored.
        minPriceEdit.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null && s.isNotBlank()){
                    priceSelectedList.clear()
                    priceStr = ""
                    priceAdapter.notifyDataSetChanged()
                }
            }

        })

        // Same rule for the upper bound.
        maxPriceEdit.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null && s.isNotBlank()){
                    priceSelectedList.clear()
                    priceStr = ""
                    priceAdapter.notifyDataSetChanged()
                }
            }

        })

        priceDetermine.setOnClickListener {
            // The edit boxes take prices in 万, so "7.5" becomes 75000.0. A blank, "0", "0.0" or
            // unreadable entry (such as a lone ".") gives 0.0, which means no bound.
            minPrice =  if(minPriceEdit.text.toString()!=""){
                when {
                    minPriceEdit.text.toString() == "0" -> 0.0
                    minPriceEdit.text.toString() == "0.0" -> 0.0
                    else -> (minPriceEdit.text.toString().toDoubleOrNull() ?: 0.0) * 10000
                }
            }else{
                0.0
            }

            maxPrice =  if(maxPriceEdit.text.toString() !=""){
                when {
                    maxPriceEdit.text.toString() == "0" -> 0.0

                    maxPriceEdit.text.toString() == "0.0" -> 0.0
                    else -> (maxPriceEdit.text.toString().toDoubleOrNull() ?: 0.0) * 10000
                }
            }else{
                0.0
            }

            // Joins the chips in the order they were tapped. A chip gives min-max, or min alone
            // when max is 0, or max alone when min is 0. Example: tapping 5-7, then 30-and-up,
            // then under-5 gives 50000-70000,300000,50000.
            priceStr = if(priceSelectedList.isNotEmpty()){
                val stringBuilder = StringBuilder()
                for (i in 0 until priceSelectedList.size) {
                    if (i != 0) {
                        stringBuilder.append(",")
                    }
                    if (priceSelectedList[i].minPrice != 0L){
                        stringBuilder.append(priceSelectedList[i].minPrice.toString())
                        if (priceSelectedList[i].maxPrice!= 0L){
                            stringBuilder.append("-" + priceSelectedList[i].maxPrice.toString() )
                        }
                    }else {stringBuilder.append(priceSelectedList[i].maxPrice.toString())}
                }
                stringBuilder.toString()
            }else{
                ""
            }

            // onRefresh also closes the price panel through goneAll.
            onRefresh()
        }

    }





    /**
     * Chip holder shared by the price, emission-standard and displacement grids, which all inflate
     * item_car_price.
     */
    class CarPriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.text)
        val contentLayout: CardView =  itemView.findViewById(R.id.content_layout)
    }


    /**
     * Toggles its entry in the companion priceSelectedList itself, then calls the listener and
     * redraws, so the listener sees the updated selection.
     */
    class CarPriceAdapter(private val list: MutableList<CarPriceEntity>) : RecyclerView.Adapter<CarPriceViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null

        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarPriceViewHolder {
            return CarPriceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_car_price, parent, false))
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: CarPriceViewHolder, position: Int) {
            // Chip colors depend only on priceSelectedList, so emptying that list and notifying
            // resets the whole grid.
            if (priceSelectedList.contains(list[position])){
                holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.e8f))
                holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color99200))
            }else{
                holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.color246))
                holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color51))
            }

            holder.text.text = list[position].text

            holder.contentLayout.setOnClickListener {
                itemClickListener?.let {
                    if (priceSelectedList.contains(list[position])){
                        priceSelectedList.remove(list[position])
                    }else{
                        priceSelectedList.add(list[position])
                    }
                    it(position)
                    notifyDataSetChanged()
                }
            }
        }
    }


    //endregion

    //region 排放标准

    private fun initEmissionStandard(){
        emissionStandardRecycler.layoutManager = GridLayoutManager(context, 4)
        emissionStandardRecycler.adapter = emissionStandardAdapter

        // A tap writes that one standard into emissionStandard straight away; moreDetermine later
        // replaces it with the joined list of all selected standards.
        emissionStandardAdapter.setOnClickListener {
            emissionStandard = emissionStandards[it].emissionStandard
        }
    }


    /**
     * Same toggle scheme as CarPriceAdapter, over emissionStandardSelectedList, showing each
     * standard's label.
     */
    class EmissionStandardAdapter(private val list: MutableList<EmissionStandardEntity>) : RecyclerView.Adapter<CarPriceViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null

        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarPriceViewHolder {
            return CarPriceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_car_price, parent, false))
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: CarPriceViewHolder, position: Int) {
            if (emissionStandardSelectedList.contains(list[position])){
                holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.e8f))
                holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color99200))
            }else{
                holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.color246))
                holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color51))
            }
            holder.text.text = list[position].emissionStandard

            holder.contentLayout.setOnClickListener {
                itemClickListener?.let {
                    if (emissionStandardSelectedList.contains(list[position])){
                        emissionStandardSelectedList.remove(list[position])
                    }else{
                        emissionStandardSelectedList.add(list[position])
                    }
                    it(position)
                    notifyDataSetChanged()
                }
            }
        }
    }

    //endregion

    //region 排量

    private fun getEmissions(){
        compositeDisposable.add(
                Api.api().getCarEmissions()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ }, { })
        )
    }

    private fun initEmissionAdapter(){
        emissionRecycler.layoutManager = GridLayoutManager(context, 4)
        emissionRecycler.adapter = emissionAdapter

        // selection is tracked by the adapter itself; a listener must be set for clicks to toggle it
        emissionAdapter.setOnClickListener { }

        // Reset empties both selections and their strings and redraws both grids; nothing reloads
        // until confirm.
        moreReset.setOnClickListener {
            emissionStandardSelectedList.clear()
            emissionsSelectedList.clear()
            emissionAdapter.notifyDataSetChanged()
            emissionStandardAdapter.notifyDataSetChanged()

            emissionStandard = ""
            emissions = ""
        }

        // Confirm joins both selections with commas and reloads. Empty selections give blank
        // strings, which getApi sends as null.
        moreDetermine.setOnClickListener {
            emissionStandard = if(emissionStandardSelectedList.isNotEmpty()){
                val stringBuilder = StringBuilder()
                for (i in 0 until emissionStandardSelectedList.size) {
                    if (i != 0) {
                        stringBuilder.append(",")
                    }
                    stringBuilder.append(emissionStandardSelectedList[i].emissionStandard)
                }
                stringBuilder.toString()
            }else{
                ""
            }

            // Each chip's value, not its label, is joined, in the order tapped. Example: the
            // 1.0-2.0L chip and then the top chip give 1.0L-2.0L,3.0L.
            emissions = if(emissionsSelectedList.isNotEmpty()){
                val stringBuilder = StringBuilder()
                for (i in 0 until emissionsSelectedList.size) {
                    if (i != 0) {
                        stringBuilder.append(",")
                    }
                    stringBuilder.append(emissionsSelectedList[i].value)
                }
                stringBuilder.toString()
            }else{
                ""
            }

            onRefresh()
        }

    }


    /**
     * Shows each option's name and toggles the entry in emissionsSelectedList; the value is read
     * only at confirm.
     */
    class EmissionAdapter(private val list: MutableList<CarEmissionEntity>) : RecyclerView.Adapter<CarPriceViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null

        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CarPriceViewHolder {
            return CarPriceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_car_price, parent, false))
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: CarPriceViewHolder, position: Int) {
            if (emissionsSelectedList.contains(list[position])){
                holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.e8f))
                holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color99200))
            }else{
                holder.contentLayout.setCardBackgroundColor(holder.contentLayout.context.resources.getColor(R.color.color246))
                holder.text.setTextColor(holder.text.context.resources.getColor(R.color.color51))
            }
            holder.text.text = list[position].name
            holder.contentLayout.setOnClickListener {
                itemClickListener?.let {
                    if (emissionsSelectedList.contains(list[position])){
                        emissionsSelectedList.remove(list[position])
                    }else{
                        emissionsSelectedList.add(list[position])
                    }
                    it(position)
                    notifyDataSetChanged()
                }
            }
        }
    }


    //endregion

    //region 点击

    private fun brandAnimation(){
        // The other panels are hidden at once, without their exit animation, and only their
        // headers are reset. The dim background is left to this panel's own show or hide.
        if (priceContentLayout.visibility == View.VISIBLE){
            priceContentLayout.visibility = View.GONE
            priceUnselected()
        }
        if (moreContentLayout.visibility == View.VISIBLE){
            moreUnselected()
            moreContentLayout.visibility = View.GONE
        }

        when {
            // Only VISIBLE and GONE toggle the panel; an INVISIBLE panel stays as it is.
            brandContentLayout.visibility == View.VISIBLE -> brandContentLayoutGone()
            brandContentLayout.visibility == View.GONE -> brandContentLayoutVisible()
        }
    }

    private fun priceAnimation(){
        // Same steps as brandAnimation, with the price panel as the target.
        if (moreContentLayout.visibility == View.VISIBLE){
            moreUnselected()
            moreContentLayout.visibility = View.GONE
        }
        if (brandContentLayout.visibility == View.VISIBLE){
            brandUnselected()
            brandContentLayout.visibility = View.GONE
        }

        when {
            priceContentLayout.visibility == View.VISIBLE -> priceContentLayoutGone()
            priceContentLayout.visibility == View.GONE -> priceContentLayoutVisible()
        }
    }

    private fun moreAnimation(){
        // Same steps as brandAnimation, with the more panel as the target.
        if (brandContentLayout.visibility == View.VISIBLE){
            brandUnselected()
            brandContentLayout.visibility = View.GONE
        }
        if (priceContentLayout.visibility == View.VISIBLE){
            priceUnselected()
            priceContentLayout.visibility = View.GONE
        }

        when {
            moreContentLayout.visibility == View.VISIBLE -> moreContentLayoutGone()
            moreContentLayout.visibility == View.GONE -> moreContentLayoutVisible()
        }
    }

    /**
     * Marks the header as selected, fades in the dim layer and slides the panel down. Each
     * animation is attached right after its view is made visible.
     */
    private fun brandContentLayoutVisible(){
        brandSelectImage.setBackgroundResource(R.mipmap.icon_drop_selected)
        brandSelectText.setTextColor(resources.getColor(R.color.colorPrimary))
        val topAnimFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.gradually_in)
        blackBackground.visibility = View.VISIBLE
        blackBackground.animation = topAnimFadeIn

        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.anim_top_to_bottom)
        brandContentLayout.visibility = View.VISIBLE
        brandContentLayout.animation = animation
    }

    /**
     * Same steps as brandContentLayoutVisible, for the more panel.
     */
    private fun moreContentLayoutVisible(){
        moreSelectImage.setBackgroundResource(R.mipmap.icon_drop_selected)
        moreSelectText.setTextColor(resources.getColor(R.color.colorPrimary))
        val topAnimFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.gradually_in)
        blackBackground.visibility = View.VISIBLE
        blackBackground.animation = topAnimFadeIn

        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.anim_top_to_bottom)
        moreContentLayout.visibility = View.VISIBLE
        moreContentLayout.animation = animation
    }

    /**
     * Same steps as brandContentLayoutVisible, for the price panel.
     */
    private fun priceContentLayoutVisible(){
        priceSelectImage.setBackgroundResource(R.mipmap.icon_drop_selected)
        priceSelectText.setTextColor(resources.getColor(R.color.colorPrimary))
        val topAnimFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.gradually_in)
        blackBackground.visibility = View.VISIBLE
        blackBackground.animation = topAnimFadeIn

        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.anim_top_to_bottom)
        priceContentLayout.visibility = View.VISIBLE
        priceContentLayout.animation = animation
    }

    /**
     * Resets the header, slides the panel up and fades out the dim layer. All panels share
     * blackBackground, so hiding any panel hides the dim layer.
     */
    private fun priceContentLayoutGone(){
        priceUnselected()
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.anim_bottom_to_top)
        priceContentLayout.animation = animation
        priceContentLayout.visibility = View.GONE

        val outAnimFadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.gradually_out)
        blackBackground.animation = outAnimFadeOut
        blackBackground.visibility = View.GONE

    }

    /**
     * Same steps as priceContentLayoutGone, for the more panel.
     */
    private fun moreContentLayoutGone(){
        moreUnselected()

        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.anim_bottom_to_top)
        moreContentLayout.animation = animation
        moreContentLayout.visibility = View.GONE

        val outAnimFadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.gradually_out)
        blackBackground.animation = outAnimFadeOut
        blackBackground.visibility = View.GONE
    }

    /**
     * Same steps as priceContentLayoutGone, for the brand panel.
     */
    private fun brandContentLayoutGone(){
        brandUnselected()
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.anim_bottom_to_top)
        brandContentLayout.animation = animation
        brandContentLayout.visibility = View.GONE

        val outAnimFadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.gradually_out)
        blackBackground.animation = outAnimFadeOut
        blackBackground.visibility = View.GONE
    }

    /**
     * Restores only the header icon and text color; the panel's visibility is left to the caller.
     */
    private fun brandUnselected(){
        brandSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        brandSelectText.setTextColor(resources.getColor(R.color.car_filter_unselected_color))
    }

    private fun priceUnselected(){
        priceSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        priceSelectText.setTextColor(resources.getColor(R.color.car_filter_unselected_color))
    }

    private fun moreUnselected(){
        moreSelectImage.setBackgroundResource(R.mipmap.icon_drop_fill)
        moreSelectText.setTextColor(resources.getColor(R.color.car_filter_unselected_color))
    }



    //endregion

    override fun onDestroy() {
        // Clearing the composite disposes every pending request, so their handlers no longer run
        // after the view is gone.
        compositeDisposable.clear()
        if (isEventRegistered()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CAR_SEARCH_REQ -> {
                    // A search starts from no filters. clearAllQuery runs first because it also
                    // blanks title; only then is the keyword stored, shown in the banner and used
                    // to reload.
                    clearAllQuery()
                    title = data.getStringExtra("search_keyword")

                    view!!.find<LinearLayout>(R.id.searchKeywordLayout).visibility = View.VISIBLE
                    view!!.find<TextView>(R.id.searchKeywordText).text = title
                    onRefresh()
                }
            }
        }
    }
}
