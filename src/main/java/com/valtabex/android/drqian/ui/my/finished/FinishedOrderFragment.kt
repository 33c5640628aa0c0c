/*
 * Shows a paged list of finished orders for one type, passed in through the fragment arguments.
 * getData asks Api.api().completeList for the next page and appends the results to dataList, which
 * the adapter renders from the same list instance. Pulling to refresh resets the page counter and
 * clears the list, and scrolling near the end requests the next page. The refresh spinner's state
 * doubles as the in-flight guard. Requests are held in a CompositeDisposable that is cleared in
 * onDestroy, and tapping a row opens the details screen that matches the row's product type.
 */
package com.valtabex.android.drqian.ui.my.finished

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.formatWAN
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity
import com.valtabex.android.drqian.ui.my.expenses.ExpensesRecordEntity
import com.valtabex.qianboshi.core.enums.ProductType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_finished_order.*

import org.jetbrains.anko.support.v4.startActivity

/**
 * des: 完成的订单列表
 */
class FinishedOrderFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {


    /**
     * Assigned in initRecyclerView, which must run before onRefresh because onRefresh notifies the
     * adapter.
     */
    private lateinit var adapter: EarnestMoneyAdapter
    private var mIsFirstTouchedBottom = false

    companion object {
        private const val TYPE = "type"
        /**
         * getData reads the type back with arguments!!, so the fragment must be created with
         * arguments, as this factory does.
         */
        fun newInstance(type: Int): FinishedOrderFragment {
            val fragment = FinishedOrderFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The order matters: the adapter is built in initRecyclerView before onRefresh notifies it and
     * starts the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()
        initRecyclerView()
        onRefresh()
    }

    /**
     * Last page number requested; 0 means nothing has been requested since the last refresh.
     */
    private var pageNo = 0
    /**
     * Shared by reference with EarnestMoneyAdapter, so changes here must be followed by an adapter
     * notification.
     */
    private val dataList = mutableListOf<ExpensesRecordEntity>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * pageNo is raised before the request, so after onRefresh resets it to 0 the first request
     * asks for page 1. It stays raised when the page comes back empty; a failed request lowers it
     * again, so the next load asks for the same page.
     */
    private fun getData() {
        pageNo += 1
        // The scroll listener loads nothing while this flag is set, so only one page request runs
        // at a time.
        refreshLayout?.isRefreshing = true
        compositeDisposable.add(
            Api.api().completeList(
                pageNo,
                arguments!!.getInt(TYPE)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        stopRefresh()
                        // The empty-state view appears only when no rows are loaded yet, so an
                        // empty later page leaves the existing rows on screen.
                        it?.let {
                            if (it.data != null) {
                                val list = it.data.list
                                if (list.isNotEmpty()) {
                                    noData.visibility = View.GONE
                                    loadMore(list)
                                } else {
                                    if (dataList.isEmpty()) {
                                        noData.visibility = View.VISIBLE
                                    }

                                }
                            } else {
                                if (dataList.isEmpty()) {
                                    noData.visibility = View.VISIBLE
                                }

                            }
                        }
                    },
                    {
                        // Stepping back lets the next scroll or refresh ask again for the page
                        // that failed.
                        pageNo -= 1
                        if (dataList.isEmpty()) noData.visibility = View.VISIBLE
                        stopRefresh()
                        loge(it.message.toString())
                    })
        )
    }

    /**
     * The adapter holds this same list instance, so appended items need no copying; the adapter is
     * told of the inserted range.
     */
    private fun loadMore(list: List<ExpensesRecordEntity>) {
        list.forEach {
            dataList.add(it)
        }
        // The inserted range starts at the old size. For example, with 20 rows held and 10 new
        // ones, the size becomes 30 and the adapter is told of 10 items starting at 20.
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    private fun initRefreshLayout() {
        refreshLayout?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        adapter = EarnestMoneyAdapter(dataList)
        recyclerView.adapter = adapter
        // The lambda receives the adapter position bound to the row. Types matched by no branch do
        // nothing, and a null type or id throws through the !!.
        adapter.setOnClickListener {
            when (dataList[it].type!!.value) {
                //二手车
                ProductType.ERSHOUCHE.value -> {
                    startActivity<CarDetailsActivity>("car_id" to dataList[it].id!!)
                }
                //库存车
                ProductType.KUCUNCHE.value -> {
                    startActivity<StockCarDetailsActivity>("car_id" to dataList[it].id!!)
                }
                //债权车
                ProductType.ZHAIQUANCHE.value -> {
                    startActivity<CreditorCarDetailsActivity>(
                        "car_id" to dataList[it].id!!
                    )
                }
                //二手房
                ProductType.ERSHOUFANG.value -> {
                    // House screens take the id as a Long under "houseId", while car screens take
                    // it unconverted under "car_id".
                    startActivity<SaleHouseDetailsActivity>("houseId" to dataList[it].id!!.toLong())
                }
                //租房
                ProductType.ZUFANG.value -> {
                    startActivity<RentHouseDetailsActivity>("houseId" to dataList[it].id!!.toLong())
                }
            }
        }

        // A load starts once the last visible row falls within the final ten items. For example,
        // with 20 items, a last visible position of 11 is greater than 10 and triggers it. With
        // fewer than ten items, any scroll qualifies.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                if (lastVisibleItem > adapter.itemCount - 10) {
                    if (!refreshLayout?.isRefreshing!!) {
                        // When the flag is set, one qualifying scroll only clears it and loads
                        // nothing.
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

    private fun stopRefresh() {
        // Because the spinner is hidden 800 ms after the response, scroll-triggered loads stay
        // blocked for that time too.
        refreshLayout?.postDelayed({ refreshLayout?.isRefreshing = false }, 800)
    }

    override fun onRefresh() {
        // Resetting to 0 makes getData request page 1. The adapter is notified right away, so the
        // old rows vanish before the new page arrives.
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_finished_order
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending requests keeps their callbacks from touching the views after the
        // fragment is destroyed.
        compositeDisposable.clear()
    }

    /**
     * Only reads the list it is given; the fragment appends to it and notifies the adapter.
     */
    class EarnestMoneyAdapter(private val list:
    MutableList<ExpensesRecordEntity>) :
        RecyclerView.Adapter<EarnestMoneyViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): EarnestMoneyViewHolder {
            val viewHolder = EarnestMoneyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_car_finished, parent, false)
            )
            return viewHolder
        }

        /**
         * Set by the fragment to open the details screen; until it is set, row taps do nothing.
         */
        private var itemClickListener: ((Int) -> Unit)? = null
        fun setOnClickListener(itemClick: (Int) -> Unit) {
            this.itemClickListener = itemClick
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: EarnestMoneyViewHolder, position: Int) {
            val carEntity = list[position]
            loadImage(carEntity.coverImage ?: "", holder.image)
            carEntity.title?.let { holder.title.text = it }
            carEntity.paymentPrice?.let {
                // Rent is shown in 元 with trailing zeros removed; every other type shows 10000 and
                // more divided as 万, less as 元.
                holder.price.text =
                    if (carEntity.type?.value == ProductType.ZUFANG.value)
                        "${it.subZeroAndDot()} 元"
                    else if (it >= 10000)
                        "${(it / 10000).subZeroAndDot()}万"
                    else
                        "${it.subZeroAndDot()}元"
            }
            // Rebinding replaces the listener, so a recycled view always reports the position it
            // currently shows.
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(position)
            }
            // Only the name "租房" is replaced with "出租房" here; every other type shows its own name.
            holder.tag.text = if (carEntity.type?.name == "租房") "出租房" else carEntity.type?.name
            // A recycled holder may come from a stock or debt car row, which hides the summary and
            // shows the label.
            holder.introduction.visibility = View.VISIBLE
            holder.labelLayout.visibility = View.GONE
            when (carEntity.type?.value) {
                ProductType.ERSHOUCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.color63c)
                    val builder = StringBuilder()
                    // A missing mileage shows as 0.0 formatted. The unit and registration text is
                    // added only when upBrandTime is present, otherwise the number stands alone.
                    builder.append((carEntity.mileage?.toDouble() ?: 0.0).formatWAN())
                    carEntity.upBrandTime?.let { builder.append("万公里 | ${it}上牌") }
                    holder.introduction.text = builder.toString()
                }
                ProductType.KUCUNCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.ff81)
                    // The first dash-separated part is shown as the year, so "2018-05-01" gives
                    // "2018年产". A null factoryTime gives just "年产".
                    val time = carEntity.factoryTime?.split("-")
                    holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = "${time?.get(0) ?: ""}年产"
                    holder.introduction.visibility = View.INVISIBLE
                }
                ProductType.ZHAIQUANCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.red)
                    holder.labelLayout.visibility = View.VISIBLE
                    // Debt cars show their attribute in the label box; a null attribute leaves it
                    // blank.
                    holder.label.text = carEntity.attribute ?: ""
                    holder.introduction.visibility = View.INVISIBLE
                }
                //二手房
                ProductType.ERSHOUFANG.value -> {
                    holder.tag.setBackgroundResource(R.color.color63c)
                    holder.labelLayout.visibility = View.GONE
                    // The label is filled even though its box stays hidden for this type.
                    holder.label.text = carEntity.attribute ?: ""
                    holder.introduction.text = "${carEntity.room}${carEntity.parlour} | ${carEntity.houseAcreage}平 | ${carEntity.residentialName}"
                }
                //租房
                ProductType.ZUFANG.value -> {
                    holder.tag.setBackgroundResource(R.color.color63c)
                    holder.labelLayout.visibility = View.GONE
                    // Rent rows show the renting type's name, the area in square metres and the
                    // residential name.
                    holder.introduction.text =
                        "${carEntity.rentingType?.name} | ${carEntity.houseAcreage}m² | ${carEntity.residentialName}"
                }
            }
            // A null payment time leaves only the prefix.
            holder.date.text = "交易时间: ${carEntity.paymentTime ?: ""}"
        }


    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only fills them in.
     */
    class EarnestMoneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val labelLayout: CardView = itemView.findViewById(R.id.label_layout)
        val label: TextView = itemView.findViewById(R.id.label)
        val date: TextView = itemView.findViewById(R.id.date)
        val tag: TextView = itemView.findViewById(R.id.tag)
    }

}
