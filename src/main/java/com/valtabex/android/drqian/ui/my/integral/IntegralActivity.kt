/*
 * Shows the user's points balance and their record, loaded page by page from getIntegralList into
 * a RecyclerView. onRefresh resets the page counter and the rows, then calls getData. getData
 * advances the page, turns on the refresh spinner and appends the reply. Scrolling near the end
 * calls getData for the next page, with the spinner doubling as the guard against overlapping
 * loads until stopRefresh clears it. The record reloads from page 1 on creation, on
 * pull-to-refresh and on returning to the screen.
 */
package com.valtabex.android.drqian.ui.my.integral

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
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity
import org.jetbrains.anko.startActivity
import com.valtabex.qianboshi.core.enums.IntegralType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_integral.*

/**
 * 我的积分: the user's points and their record from api/myInfo/integral, page by page, with the
 * way to recharge.
 */
class IntegralActivity : BaseActionBarActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * getData increments before requesting, so the first request after onRefresh asks for page 1.
     */
    private var pageNo = 0
    // The adapter reads this same list, so rows are appended here and then notified.
    private val dataList = mutableListOf<IntegralBean>()
    private val adapter = IntegralAdapter(dataList)
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral)
        setActionBarTitle("我的积分")
        setWxSwipeBack()
        // The recharge screen belongs to the home page's area and is started by its class name.
        setConfirmButtonOnClickListener("充值") {
            startActivity<IntegralRechargeActivity>()
        }
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // With 20 rows, loading starts once row 11 is the last visible one, since 11 > 20 - 10.
        // With fewer than 10 rows, any scroll event qualifies.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page once the last visible row is within 10 of the end, unless a load
                // is running.
                if (layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10 && !refreshLayout.isRefreshing) {
                    getData()
                }
            }
        })
        onRefresh()
    }

    /**
     * Back from the recharge screen, the points and the record are read again.
     */
    override fun onRestart() {
        super.onRestart()
        onRefresh()
    }

    @SuppressLint("SetTextI18n")
    private fun getData() {
        pageNo++
        refreshLayout.isRefreshing = true
        compositeDisposable.add(
            Api.api().getIntegralList(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    stopRefresh()
                    val entity = it.data
                    // The balance is rewritten with every page, and a null balance falls back to
                    // 0.0.
                    integral.text = (entity.integral ?: 0.0).subZeroAndDot()
                    val list = entity.list ?: emptyList()
                    // A null list counts as empty.
                    if (list.isNotEmpty()) {
                        noData.visibility = View.GONE
                        dataList.addAll(list)
                        adapter.notifyDataSetChanged()
                    } else if (dataList.isEmpty()) {
                        // An empty later page keeps the rows already shown.
                        noData.visibility = View.VISIBLE
                    }
                }, {
                    // A failed request shows the empty state whether or not rows are already
                    // listed.
                    noData.visibility = View.VISIBLE
                    stopRefresh()
                    loge(it.message.toString())
                })
        )
    }

    // The safe calls let the delayed action run even if refreshLayout is no longer available.
    private fun stopRefresh() {
        // The spinner, and with it the scroll guard, clears 800 ms after a response.
        refreshLayout?.postDelayed({ refreshLayout?.isRefreshing = false }, 800)
    }

    override fun onRefresh() {
        // pageNo is reset to 0 so getData asks for page 1. The rows are cleared and notified
        // first, so the list is empty while it loads.
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    // The adapter reads the activity's list directly rather than keeping its own copy.
    class IntegralAdapter(private val list: List<IntegralBean>) : RecyclerView.Adapter<IntegralViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegralViewHolder =
            IntegralViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_integral, parent, false))

        override fun getItemCount(): Int = list.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: IntegralViewHolder, position: Int) {
            val bean = list[position]
            holder.title.text = bean.title
            holder.createTime.text = bean.createTime
            // Rows of type JIAJIFEN get a plus sign; every other type, or a null one, gets a
            // minus. A null amount falls back to 0.0.
            holder.payIntegral.text =
                (if (bean.type?.value == IntegralType.JIAJIFEN.value) "+" else "-") + (bean.payIntegral ?: 0.0).subZeroAndDot()
        }
    }

    class IntegralViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val createTime: TextView = itemView.findViewById(R.id.createTime)
        val payIntegral: TextView = itemView.findViewById(R.id.payIntegral)
    }
}
