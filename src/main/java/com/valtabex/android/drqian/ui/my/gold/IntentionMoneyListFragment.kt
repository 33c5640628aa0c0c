/*
 * Shows a paged list of deposit records fetched from Api.api().intentionMoneyList and lets the
 * user open or pay for them, or inspect the buyers behind one. The fragment's "type" argument
 * picks the mode: 0 lists records with a pay button and opens a product detail screen on tap,
 * while 1 opens an in-page details panel whose buyer rows are shown by BuyerAdapter. getData
 * appends each page to dataList, which EarnestMoneyAdapter shares by reference, so every change to
 * dataList must be followed by a matching notify call. onRefresh restarts from page 1; the scroll
 * listener asks for the next page near the end of the list, and the back event closes the details
 * panel before it finishes the activity.
 */
package com.valtabex.android.drqian.ui.my.gold

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.formatWAN
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity
import com.valtabex.android.drqian.ui.my.expenses.ExpectedEntity
import com.valtabex.android.drqian.ui.my.expenses.ExpensesRecordEntity
import com.valtabex.android.drqian.ui.my.pay.PayActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.ProductType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_intention_money_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

/**
 * Must be created through newInstance, because every mode check reads the TYPE argument with a
 * non-null assertion.
 */
class IntentionMoneyListFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * When true, the next bottom trigger of the scroll listener is swallowed and the flag is
     * cleared, without loading.
     */
    private var mIsFirstTouchedBottom = false
    private lateinit var adapter: EarnestMoneyAdapter
    /**
     * The number of the last page requested; 0 means nothing has been requested since the last
     * refresh.
     */
    private var pageNo = 0
    /**
     * The rows backing EarnestMoneyAdapter; the adapter holds this same list object, so rows are
     * only ever appended here or cleared in onRefresh.
     */
    private val dataList = mutableListOf<ExpensesRecordEntity>()
    /**
     * Holds every running list request so onDestroy can drop them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts true so that a fragment used outside a ViewPager, which never gets a visibility hint,
     * still handles back events.
     */
    private var fragmentVisible = true
    override fun setContentView(): Int {
        return R.layout.fragment_intention_money_list
    }

    /**
     * The order matters: initRecyclerView must set the lateinit adapter before onRefresh calls
     * notifyDataSetChanged on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // EventBus refuses to register the same subscriber twice, so the check guards against a
        // second onViewCreated on this instance.
        if (!isEventRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initRefreshLayout()
        initRecyclerView()
        onRefresh()
    }

    private fun getData() {
        // Advanced before the request; a failed request rolls it back, so the next load asks for
        // the same page.
        pageNo++
        refreshLayout?.isRefreshing = true
        // The request runs on the io scheduler and both callbacks run on the main thread, which
        // lets them touch the views directly.
        compositeDisposable.add(
            Api.api().intentionMoneyList(pageNo, arguments!!.getInt(TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Called first, so the spinner is hidden on every success path, even when the
                    // page brings no rows.
                    stopRefresh()
                    // A null response does nothing beyond hiding the spinner.
                    it?.let {entity ->
                        if (entity.data != null) {
                                // This local shadows the field, which is why the checks below use
                                // this.dataList for the rows already shown.
                                val dataList = entity.data.list
                                // A non-empty page hides the placeholder and is appended; an empty
                                // page after earlier pages leaves the existing rows and
                                // placeholder as they are.
                                if (dataList.isNotEmpty()) {
                                    noData.visibility = View.GONE
                                    loadMore(dataList)
                                } else {
                                    if (this.dataList.isEmpty()) noData.visibility = View.VISIBLE
                                }
                        } else {
                                if (this.dataList.isEmpty()) noData.visibility = View.VISIBLE
                            }
                    }
                }, Consumer {
                        pageNo--
                        // On error the placeholder is shown only when no rows are loaded.
                        if (this.dataList.isEmpty()) noData.visibility = View.VISIBLE
                        stopRefresh()
                        // The error is only logged; the user sees no message besides the
                        // placeholder.
                        loge(it.message.toString())
                 })
        )
    }

    /**
     * Appends in place instead of replacing the list, so rows already on screen keep their
     * positions.
     */
    private fun loadMore(dataList: List<ExpensesRecordEntity>) {
        dataList.forEach {
            this.dataList.add(it)
        }
        // The new block starts where the old list ended: with 10 rows loaded and 5 added, size is
        // 15 and the range is 5 items from position 10.
        adapter.notifyItemRangeInserted(this.dataList.size - dataList.size, dataList.size)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventState(state: EventState) {
        // Only ACTIVITY_BACK is handled; every other state is ignored.
        when (state) {
            EventState.ACTIVITY_BACK -> {
                /**
                 * 只有当前对用户可见的Fragment才处理返回事件
                 */
                if (fragmentVisible) {
                    // In summary mode an open details panel takes the back press and is hidden;
                    // otherwise the whole activity is finished.
                    if (arguments!!.getInt(TYPE) == 1 && detailsLayout.visibility == View.VISIBLE) {
                        detailsLayout.visibility = View.GONE
                    } else {
                        activity?.finish()
                    }
                }
            }
            else -> {
            }
        }

    }

    /**
     * 用于在使用ViewPager时检查Fragment的状态
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Stored before the base class call, so onEventState can skip back events while this page
        // is not the one shown in the ViewPager.
        fragmentVisible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }


    private fun initRefreshLayout() {
        refreshLayout?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // A pull-down gesture calls onRefresh on this fragment.
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // The adapter gets the fragment's own dataList and mode, so it binds whatever getData
        // appends.
        adapter = EarnestMoneyAdapter(dataList, arguments!!.getInt(TYPE))
        recyclerView.adapter = adapter
        //缴纳意向金
        adapter.setOnPayDepositClickListener {pos ->
            val orderId = dataList[pos].id!!
            val productType = dataList[pos].type!!.value
            // The extra "type" to 1 is passed for every payment started from this list.
            startActivity<PayActivity>("orderId" to orderId,"productType" to productType, "type" to 1)
        }
        adapter.setOnClickListener {pos ->
            when(arguments!!.getInt(TYPE)) {
                //意向金列表
                0 -> {
                    val type = dataList[pos].type!!.value
                    if (type == ProductType.ERSHOUCHE.value) {
                        startActivity<CarDetailsActivity>("car_id" to dataList[pos].id!!)
                    }else if (type == ProductType.ZHAIQUANCHE.value) {
                        startActivity<CreditorCarDetailsActivity>("car_id" to dataList[pos].id!!)
                    }else if (type == ProductType.KUCUNCHE.value) {
                        startActivity<StockCarDetailsActivity>("car_id" to dataList[pos].id!!)
                    }else if (type == ProductType.ERSHOUFANG.value) {
                        // Both house detail screens get the id converted to Long under "houseId",
                        // while the car screens get it unchanged under "car_id".
                        startActivity<SaleHouseDetailsActivity>("houseId" to dataList[pos].id!!.toLong())
                    }else if (type == ProductType.ZUFANG.value) {
                        startActivity<RentHouseDetailsActivity>("houseId" to dataList[pos].id!!.toLong())
                    }
                }
                //定金汇总 显示二级页面
                1 -> {
                    //重复点击 屏蔽
                    if (detailsLayout.visibility== View.GONE) {
                        detailsLayout.visibility = View.VISIBLE
                        val entity = dataList[pos]
                        // buyerList lives in the companion object, so it is cleared and refilled
                        // for each opened record before BuyerAdapter is told to redraw.
                        buyerList.clear()
                        buyerList.addAll(entity.priceList)
                        buyerAdapter.notifyDataSetChanged()
                        //加载图片
                        loadImage(
                            entity.coverImage ?: "",
                            itemImage
                        )
                        entity.title?.let {
                            itemTitle.text = it
                        }
                        val price = entity.paymentPrice
                        if (price != null) {
                            // Unlike the row adapter, this panel applies the 万 form to every
                            // product type, ZUFANG included.
                            itemPrice.text =
                                if (price>=10000) "意向金"+ Utils.subZeroAndDot((price / 10000).toString())+"万" else "意向金"+ Utils.subZeroAndDot(price.toString())+"元"
                        }
                        imageTag.text = if (entity.type?.name == "租房") "出租房" else  entity.type?.name
                        // BuyerAdapter reads buyerType to choose its price unit; a record without
                        // a type gives -1, which takes the 万 unit.
                        buyerType = entity.type?.value?:-1
                        //根据类型加载 二手车
                        itemIntroduction.visibility = View.VISIBLE
                        when (entity.type?.value) {
                            ProductType.ERSHOUCHE.value -> {
                                imageTag.setBackgroundResource(R.color.color63c)
                                itemIntroduction.text = StringBuilder().apply {
                                    append(formatWAN(entity.mileage?.toDouble() ?: 0.0))
                                    if (entity.upBrandTime != null)
                                        append("万公里 | ${entity.upBrandTime}上牌")
                                }.toString()
                                itemLabelLayout.visibility = View.GONE
                                itemIntroduction.visibility = View.VISIBLE
                            }
                            //二手车 库存车
                            ProductType.KUCUNCHE.value -> {
                                imageTag.setBackgroundResource(R.color.ff81)
                                // Only the part before the first "-" is kept: "2018-05-01" gives
                                // "2018年产", and a null factoryTime gives just "年产".
                                val year = entity.factoryTime?.split("-")
                                itemLabelLayout.visibility = View.VISIBLE
                                itemLabel.text = "${year?.get(0) ?: ""}年产"
                                itemIntroduction.visibility = View.INVISIBLE
                            }
                            //二手车 债权车
                            ProductType.ZHAIQUANCHE.value -> {
                                imageTag.setBackgroundResource(R.color.red)
                                itemLabelLayout.visibility = View.VISIBLE
                                itemLabel.text = entity.attribute ?: ""
                                itemIntroduction.visibility = View.INVISIBLE
                            }
                            //二手房
                            ProductType.ERSHOUFANG.value -> {
                                imageTag.setBackgroundResource(R.color.color63c)
                                itemLabelLayout.visibility = View.GONE
                                itemLabel.text = entity.attribute ?: ""
                                itemIntroduction.text = "${entity.room}${entity.parlour} | ${entity.houseAcreage}平 | ${entity.residentialName}"
                            }
                            //租房
                            ProductType.ZUFANG.value -> {
                                imageTag.setBackgroundResource(R.color.color63c)
                                itemLabelLayout.visibility = View.GONE
                                itemIntroduction.text = "${entity.rentingType?.name}"+" | ${entity.houseAcreage}m² | "+"${entity.residentialName}"
                            }
                        }
                    }
                }
            }
        }

        //滑动监听
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Fires once the last visible row is within the last nine: with 20 rows, from
                // position 11 on.
                if (lastVisibleItemPosition > adapter.itemCount - 10) {
                    //如果正在刷新，则不加载数据
                    if (refreshLayout?.isRefreshing!!) {
                        return
                    }
                    if (!mIsFirstTouchedBottom) {
                        getData()
                    } else {
                        mIsFirstTouchedBottom = false
                    }
                }
            }
        })

        //定金汇总二级页面 买家列表
        val bLayoutManager = LinearLayoutManager(context)
        buyerRecycler.layoutManager = bLayoutManager
        // The buyer list uses the fragment's single BuyerAdapter, which reads the shared
        // buyerList.
        buyerRecycler.adapter = buyerAdapter
    }

    private fun stopRefresh() {
        // The spinner stays up 800 ms after a reply, and the scroll listener keeps blocking new
        // pages for that time.
        refreshLayout?.postDelayed({ refreshLayout?.isRefreshing = false },800)
    }
    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        // pageNo goes to 0 because getData increments it before requesting, so the refresh asks
        // for page 1.
        pageNo = 0
        dataList.clear()
        // The list is emptied and notified before the request, so getData's empty checks see no
        // rows and can show the placeholder.
        adapter.notifyDataSetChanged()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes every pending request, so no reply reaches the views after the
        // fragment is destroyed.
        compositeDisposable.clear()
        if (isEventRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The type given here is the fragment's mode, not the product type; row clicks and pay taps
     * are reported with the position the row was bound at.
     */
    class EarnestMoneyAdapter(private val list: List<ExpensesRecordEntity>, private val type: Int) : RecyclerView.Adapter<EarnestMoneyViewHolder>(){

        private var itemClickListener: ((pos: Int) -> Unit)? = null
        private var itemPayDepositClickListener: ((pos: Int) -> Unit)? = null
        fun setOnClickListener(listener: (pos: Int) -> Unit) {
            itemClickListener = listener
        }
        fun setOnPayDepositClickListener(listener: (pos: Int) -> Unit) {
            itemPayDepositClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): EarnestMoneyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_earnest_money, parent, false)
            return EarnestMoneyViewHolder(view)
        }

        override fun getItemCount(): Int = list.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: EarnestMoneyViewHolder, position: Int) {
            val entity = list[position]
            loadImage(entity.coverImage?:"", holder.image)
            entity.title?.let {
                holder.title.text = it
            }
            //处理价格
            entity.paymentPrice?.let {
                val price = it
                // Every type except ZUFANG shows 10000 and more divided as 万, less as 元, as the
                // bought rows do: 500 shows "意向金500元", 20000 "意向金2万".
                holder.price.text = if (entity.type?.value != ProductType.ZUFANG.value) {
                    if (price >= 10000) "意向金" + Utils.subZeroAndDot((price / 10000).toString()) + "万" else "意向金" + Utils.subZeroAndDot(price.toString()) + "元"
                } else "意向金${price}元"
                // This field always shows the full amount in 元, so 20000 shows as the 20000 amount
                // here while the price text uses 万.
                holder.intentionalPrice.text = Utils.subZeroAndDot(price.toString())
                holder.intentionalPriceUnit.text = "元"
            }

            entity.expectedPrice?.let { holder.expectedPrice.text = it }

            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(position)
            }
            holder.payDeposit.setOnClickListener {
                itemPayDepositClickListener?.invoke(position)
            }
            //根据类型加载 意向金列表
            when (type) {
                0 -> {
                    holder.payDeposit.visibility = View.VISIBLE
                    holder.buyerNumberLayout.visibility = View.GONE
                    holder.expectedPrice.visibility = View.VISIBLE
                    holder.expectedPriceUnit.visibility = View.VISIBLE
                    holder.expectedText.visibility = View.VISIBLE
                    holder.intentionalText.visibility = View.VISIBLE
                    holder.intentionalPrice.visibility = View.VISIBLE
                    holder.intentionalPriceUnit.visibility = View.VISIBLE
                    holder.introduction.visibility = View.INVISIBLE
                    holder.price.visibility = View.INVISIBLE
                    holder.labelLayout.visibility = View.GONE
                }
                //买家列表
                1 -> {
                    holder.payDeposit.visibility = View.GONE
                    holder.buyerNumberLayout.visibility = View.VISIBLE
                    holder.expectedPrice.visibility = View.GONE
                    holder.expectedPriceUnit.visibility = View.GONE
                    holder.expectedText.visibility = View.GONE
                    holder.intentionalText.visibility = View.GONE
                    holder.intentionalPrice.visibility = View.GONE
                    holder.intentionalPriceUnit.visibility = View.GONE
                    holder.introduction.visibility = View.INVISIBLE
                    holder.price.visibility = View.VISIBLE
                    holder.labelLayout.visibility = View.GONE
                }
            }
            //定义标签颜色 标签文字
            holder.tag.text = if (entity.type?.name == "租房") "出租房" else  entity.type?.name
            //根据类型加载 二手车
            when (entity.type?.value) {
                ProductType.ERSHOUCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.color63c)
                    holder.introduction.text = StringBuilder().apply {
                        append(formatWAN(entity.mileage?.toDouble() ?: 0.0))
                        if (entity.upBrandTime != null)
                            append("万公里 | ${entity.upBrandTime}上牌")
                    }.toString()
                    holder.labelLayout.visibility = View.GONE
                    if (type != 0) holder.introduction.visibility = View.VISIBLE
                    // Every product type except ZUFANG gives the expected price in 万; ZUFANG gives
                    // it per month in 元.
                    holder.expectedPriceUnit.text = "万"
                }
                //二手车 库存车
                ProductType.KUCUNCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.ff81)
                    val year = entity.factoryTime?.split("-")
                    if (type != 0) holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = "${year?.get(0) ?: ""}年产"
                    holder.introduction.visibility = View.INVISIBLE
                    holder.expectedPriceUnit.text = "万"
                }
                //二手车 债权车
                ProductType.ZHAIQUANCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.red)
                    if (type != 0) holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = entity.attribute ?: ""
                    holder.introduction.visibility = View.INVISIBLE
                    holder.expectedPriceUnit.text = "万"
                }
                //二手房
                ProductType.ERSHOUFANG.value -> {
                    holder.tag.setBackgroundResource(R.color.color63c)
                    holder.labelLayout.visibility = View.GONE
                    holder.label.text = entity.attribute ?: ""
                    holder.introduction.text = "${entity.room}${entity.parlour} | ${entity.houseAcreage}平 | ${entity.residentialName}"
                    holder.expectedPriceUnit.text = "万"
                    if (type != 0) holder.introduction.visibility = View.VISIBLE
                }
                //租房
                ProductType.ZUFANG.value -> {
                    holder.tag.setBackgroundResource(R.color.color63c)
                    holder.labelLayout.visibility = View.GONE
                    holder.introduction.text = "${entity.rentingType?.name}"+" | ${entity.houseAcreage}m² | "+"${entity.residentialName}"
                    holder.expectedPriceUnit.text = "元/月"
                    if (type != 0) holder.introduction.visibility = View.VISIBLE
                }
            }
            // 买家数量 字段
            holder.buyerNumber.text = entity.number?.toString() ?: "0"
        }
    }

    /**
     * Looks up every child view once when a row is inflated, so binding only sets text and
     * visibility.
     */
    class EarnestMoneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val labelLayout: CardView = itemView.findViewById(R.id.label_layout)
        val label: TextView = itemView.findViewById(R.id.label)
        val payDeposit: TextView = itemView.findViewById(R.id.pay_deposit)
        val tag: TextView = itemView.findViewById(R.id.tag)
        val buyerNumberLayout: FrameLayout = itemView.findViewById(R.id.buyer_number_layout)
        val buyerNumber: TextView = itemView.findViewById(R.id.buyer_number)
        val expectedText: TextView = itemView.findViewById(R.id.expected_text)
        val expectedPrice: TextView = itemView.findViewById(R.id.expected_price)
        val expectedPriceUnit: TextView = itemView.findViewById(R.id.expected_price_unit)
        val intentionalText: TextView = itemView.findViewById(R.id.intentional_text)
        val intentionalPrice: TextView = itemView.findViewById(R.id.intentional_price)
        val intentionalPriceUnit: TextView = itemView.findViewById(R.id.intentional_price_unit)

    }

    /**
     * buyerList and buyerType live here because BuyerAdapter is a nested class with no outer
     * instance; as a result they are shared by every instance of this fragment.
     */
    companion object {
        private const val TYPE = "type"
        private val buyerList = mutableListOf<ExpectedEntity>()
        private var buyerType = -1
        /**
         * The type given here is read back wherever the mode is checked; 0 and 1 are the only
         * values the code handles.
         */
        fun newInstance(type: Int) = IntentionMoneyListFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
            }
        }
    }
    /**
     * Each fragment has its own adapter, but all of them read the one shared buyerList.
     */
    private val buyerAdapter = BuyerAdapter()
    /**
     * Binds buyerList as it stands after the details panel last refilled it and called
     * notifyDataSetChanged.
     */
    class BuyerAdapter : RecyclerView.Adapter<BuyerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): BuyerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_buer_layout, parent, false)
            return BuyerViewHolder(view)
        }

        override fun getItemCount(): Int  = buyerList.size

        override fun onBindViewHolder(holder: BuyerViewHolder, position: Int) {
            val bean = buyerList[position]
            holder.buyerName.text = bean.buyerName
            holder.buyerPhone.text = bean.buyerPhone
            holder.paymentTime.text = bean.paymentTime
            // A ZUFANG record gives the buyer's expected price per month in 元; every other
            // buyerType, -1 included, gives it in 万.
            holder.expectedPrice.text = if (buyerType != ProductType.ZUFANG.value) {
                bean.expectedPrice.toString()+"万"
            }else bean.expectedPrice.toString()+"元/月"
            holder.contactSeller.setOnClickListener {
                // 拨打买家电话
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${bean.buyerPhone}"))
                holder.itemView.context.startActivity(intent)
            }
        }

    }
    /**
     * Caches the child views of one buyer row when it is inflated.
     */
    class BuyerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val buyerName: TextView = itemView.findViewById(R.id.buyerName)
        val buyerPhone: TextView = itemView.findViewById(R.id.buyerPhone)
        val paymentTime: TextView = itemView.findViewById(R.id.paymentTime)
        val expectedPrice: TextView = itemView.findViewById(R.id.expectedPrice)
        val contactSeller: FrameLayout = itemView.findViewById(R.id.contactSeller)
    }
}
