/*
 * Loads consumption records page by page from the API and shows them in a RecyclerView with
 * pull-to-refresh and load-on-scroll. onRefresh resets pageNo and empties dataList, which the
 * adapter reads directly, and then calls getData. getData requests the next page on the io
 * scheduler and handles the result on the main thread, where loadMore appends rows and notifies
 * the adapter. The refresh spinner doubles as an in-flight guard, because the scroll listener
 * starts no load while it shows. Pending requests live in compositeDisposable until onDestroy
 * clears them.
 */
package com.valtabex.android.drqian.ui.my.expenses

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.formatWAN
import com.valtabex.android.drqian.loge
import com.valtabex.qianboshi.core.enums.ProductType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_buyer_expenses_record.*

class SellerExpensesRecordFragment: RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Holds the last page requested, less a page whose request failed, so the next load asks for
    // it again. It is 0 before any request because getData increments it before calling, so the
    // first request asks for page 1.
    private var pageNo = 0

    // The adapter holds this same list, so every change here must be followed by a notify call on
    // the adapter.
    private val dataList: MutableList<ExpensesRecordEntity> = mutableListOf()

    private val adapter: Adapter = Adapter(dataList)

    // Collects each page subscription so onDestroy can dispose any request still pending.
    private val compositeDisposable =
        CompositeDisposable()

    override fun setContentView(): Int {
        return R.layout.fragment_buyer_expenses_record
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()
        initRecyclerView()
        // Loads the first page once the views exist.
        onRefresh()
    }

    private fun getData() {
        pageNo++
        refreshLayout.isRefreshing = true
        compositeDisposable.add(
            Api.api()
                .getConsumeRecord(pageNo, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        stopRefresh()
                        if (it != null) {
                            val list = it.data.list
                            if (list.isNotEmpty()) {
                                noData.visibility = View.GONE
                                // A non-empty page past totalPage is dropped, and pageNo stays
                                // advanced. For example, with totalPage 3, a response for pageNo 4
                                // adds nothing.
                                if (pageNo > it.data.totalPage) {
                                    return@subscribe
                                }
                                loadMore(list)
                            } else {
                                // An empty page shows the empty view only when nothing is loaded
                                // yet, so rows from earlier pages stay visible.
                                if (dataList.isEmpty()) {
                                    noData.visibility = View.VISIBLE
                                }
                            }
                        }
                    },
                    { e ->
                        pageNo--
                        if (dataList.isEmpty()) noData.visibility = View.VISIBLE
                        stopRefresh()
                        loge(e.message.toString())
                    }
                ))
    }

    private fun loadMore(list: List<ExpensesRecordEntity>) {
        for (info in list) {
            dataList.add(info)
        }
        // Inserted rows start at the old size. For example, 20 rows plus 10 new ones notifies
        // positions 20 to 29.
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    private fun initRefreshLayout() {
        refreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
    }

    private var mIsFirstTouchedBottom = false

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Loads the next page once the last visible position is more than itemCount minus
                // 10. With 20 rows, any position above 10 triggers a load, unless the spinner is
                // still on.
                if (lastVisibleItemPosition > adapter.itemCount - 10 && !refreshLayout.isRefreshing) {
                    if (!mIsFirstTouchedBottom) {
                        getData()
                    } else {
                        mIsFirstTouchedBottom = false
                    }
                }
            }
        })
    }

    private fun stopRefresh() {
        // The spinner clears 800 ms later, and scroll loads stay blocked until then. The safe
        // calls skip the reset if the view is already gone.
        refreshLayout?.postDelayed({
            refreshLayout?.isRefreshing = false
        }, 800)
    }

    override fun onRefresh() {
        // Going back to 0 makes getData ask for page 1. notifyDataSetChanged is needed because the
        // adapter's list was just cleared.
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests, so their handlers do not run after the fragment is
        // destroyed.
        compositeDisposable.clear()
    }

    // Reads the fragment's list by reference; it never copies or changes it.
    class Adapter(private val list: MutableList<ExpensesRecordEntity>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_expenses_record, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val entity = list[position]
            holder.type.text = entity.type?.name
            holder.orderType.text = entity.orderType?.name
            holder.paymentTime.text = entity.paymentTime

            // The introduction text depends on the product type. A type outside these six cases
            // sets no introduction text.
            when (entity.type?.value) {
                ProductType.ERSHOUCHE.value -> {
                    holder.introduction.text =
                        "${(if (entity.mileage == null) 0.0 else entity.mileage!!.toDouble()).formatWAN()}万公里 | ${entity.upBrandTime?:""}上牌"
                }
                ProductType.KUCUNCHE.value -> {
                    // Uses the part before the first "-". For example, "2018-05" gives "2018"; a
                    // null factoryTime gives an empty string.
                    val split = entity.factoryTime?.split("-")
                    holder.introduction.text =
                        "${split?.get(0)?:""}年产"
                }
                ProductType.ZHAIQUANCHE.value -> {
                    holder.introduction.text = entity.attribute
                }
                ProductType.ERSHOUFANG.value -> {
                    holder.introduction.text =
                        "${entity.room}${entity.parlour} | ${entity.houseAcreage}平 | ${entity.residentialName}"
                }
                ProductType.ZUFANG.value -> {
                    holder.introduction.text =
                        "${entity.rentingType?.name} | ${entity.houseAcreage}平 | ${entity.residentialName}"
                }
                ProductType.DAIKUAN.value -> {
                    holder.introduction.text = "利率:${entity.interestRate}%"
                }
            }

            holder.title.text = entity.title

            // The sign is "-" only when the order type's name equals this exact string, and "+"
            // otherwise.
            val symbol =
                if (entity.orderType?.name == "置顶") "-" else "+"

            // paymentPrice must be non-null here. A price above 10000 is divided by 10000 and
            // shown with the larger-unit suffix, while exactly 10000 uses the plain branch.
            // Whether the division keeps a fraction depends on the type of paymentPrice.
            entity.paymentPrice!!.let { price ->
                if (price > 10000) {
                    holder.price.text = "$symbol${price / 10000}万元"
                } else {
                    holder.price.text = "$symbol${entity.paymentPrice}元"
                }
            }
        }
    }

    // Looks up each view once per holder, so binding can reuse them.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val type: TextView = itemView.findViewById(R.id.type)
        val orderType: TextView = itemView.findViewById(R.id.orderType)
        val paymentTime: TextView = itemView.findViewById(R.id.paymentTime)
        val title: TextView = itemView.findViewById(R.id.title)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val price: TextView = itemView.findViewById(R.id.price)
    }
}
