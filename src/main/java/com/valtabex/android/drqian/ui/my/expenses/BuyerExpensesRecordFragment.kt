/*
 * Shows a paged, pull-to-refresh list of records fetched by getConsumeRecord. onRefresh resets the
 * page counter and the shared dataList, then getData requests the next page on an IO thread and
 * appends the rows on the main thread. Scrolling near the end calls getData again, and the refresh
 * spinner's state doubles as the busy flag that keeps loads from overlapping. The Adapter reads
 * the very list the fragment fills, so every change needs a matching notify call.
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
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.qianboshi.core.enums.ProductType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_buyer_expenses_record.*

class BuyerExpensesRecordFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Only read in the scroll listener; while true, the next near-end scroll clears it instead of
    // loading a page.
    private var mIsFirstTouchedBottom = false

    override fun setContentView(): Int {
        return R.layout.fragment_buyer_expenses_record
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()
        initRecyclerView()
        onRefresh()
    }

    private var pageNo = 0
    private val dataList = ArrayList<ExpensesRecordEntity>()
    // The adapter holds a reference to dataList, not a copy, so rows added by loadMore or removed
    // by onRefresh appear once the matching notify call runs.
    private val adapter = Adapter(dataList)
    // Collects each request's subscription so onDestroy can dispose of any still pending.
    private val compositeDisposable = CompositeDisposable()


    // pageNo is raised before the request, so after onRefresh resets it to 0 the first call asks
    // for page 1. A failed request lowers it again, so the next load asks for the same page.
    private fun getData() {
        pageNo++
        refreshLayout.isRefreshing = true
        // The spinner was switched on just above, and the scroll listener treats isRefreshing as
        // busy, so this request stays the only one in flight until stopRefresh clears it.
        compositeDisposable.add(Api.api().getConsumeRecord(pageNo, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ entity ->
                stopRefresh()
                if (entity != null) {
                    val list = entity.data.list
                    if (list.isNotEmpty()) {
                        noData.visibility = View.GONE
                        // A page past totalPage is dropped: with totalPage 3, a response for page
                        // 4 returns here without appending, though noData is already hidden.
                        if (pageNo > entity.data.totalPage) {
                            return@subscribe
                        }
                        loadMore(list)
                    } else if (dataList.isEmpty()) {
                        // An empty page shows the empty view only when nothing was loaded before;
                        // an empty later page leaves the existing rows in place.
                        noData.visibility = View.VISIBLE
                    }
                }
            }, { e ->
                pageNo--
                if (dataList.isEmpty()) noData.visibility = View.VISIBLE
                stopRefresh()
                loge(e.message.toString())
            }))
    }

    private fun loadMore(list: List<ExpensesRecordEntity>) {
        for (entity in list) {
            dataList.add(entity)
        }
        // The inserted range starts at the old size: with 20 rows and 10 new ones the list grows
        // to 30 and rows 20 to 29 are announced.
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    private fun initRefreshLayout() {
        refreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)

    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page once the last visible item is within 10 of the end
                if (layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10) {
                    if (!refreshLayout.isRefreshing) {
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
        // The busy state ends 800 ms after the response, so scroll-triggered loads stay blocked
        // for that delay; the ?. calls skip the change when the view lookup yields null.
        refreshLayout?.postDelayed({ refreshLayout?.isRefreshing = false }, 800)
    }

    override fun onRefresh() {
        pageNo = 0
        // The emptied list is announced before getData so the adapter never reports rows that are
        // gone.
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so their callbacks do not reach the views of a destroyed
        // fragment.
        compositeDisposable.clear()
    }

    class Adapter(private val list: List<ExpensesRecordEntity>) :
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_expenses_record,
                    parent, false
                )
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
            when (entity.type?.value) {
                ProductType.ERSHOUCHE.value -> {
                    holder.introduction.text =
                        "${(entity.mileage?.toDouble() ?: 0.0).formatWAN()}万公里 | ${entity.upBrandTime
                            ?: ""}上牌"
                }

                ProductType.KUCUNCHE.value -> {
                    // Only the part before the first dash is shown: a factoryTime of 2019-05-01
                    // gives 2019, and a null factoryTime gives an empty year.
                    val split = entity.factoryTime?.split("-")
                    holder.introduction.text = "${split?.get(0) ?: ""}年产"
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
            // ZUFANG prices go through subZeroAndDot with the 元 suffix, all others through
            // formatWAN with 万元; paymentPrice must not be null, since !! throws otherwise.
            if (entity.type?.value == ProductType.ZUFANG.value) {
                holder.price.text = "-" + entity.paymentPrice!!.subZeroAndDot() + "元"
            } else {
                holder.price.text = "-" + entity.paymentPrice!!.formatWAN() + "万元"
            }
        }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, so binding does not repeat findViewById.
         */
        val type: TextView = itemView.findViewById(R.id.type)
        val orderType: TextView = itemView.findViewById(R.id.orderType)
        val paymentTime: TextView = itemView.findViewById(R.id.paymentTime)
        val title: TextView = itemView.findViewById(R.id.title)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val price: TextView = itemView.findViewById(R.id.price)
    }

}
