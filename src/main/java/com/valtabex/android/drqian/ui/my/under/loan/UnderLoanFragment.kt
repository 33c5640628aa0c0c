/*
 * Shows the user's off-shelf loan offers as a paged list and lets each one be relisted, deleted or
 * opened in LoanDetailsActivity. onRefresh resets pageNo and dataList and calls getData, which
 * fetches the next page and appends it through loadMore. The scroll listener calls getData again
 * near the end of the list, but only while no load is showing. The adapter reads dataList
 * directly, so every change to that list needs a notify call. A row's button stores its id in
 * loanId and opens a confirm dialog, whose confirm runs upperShelf or delete; both then reload
 * from page one, as a LOAN_DATA_REFRESH event does.
 */
package com.valtabex.android.drqian.ui.my.under.loan

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.ui.my.release.LoanListEntity
import com.valtabex.android.drqian.ui.my.release.loan.LoanDetailsActivity
import com.valtabex.android.drqian.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_loan_under.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * Lists the user's loan offers that are off the shelf, paged from the server, with actions to put
 * one back on the shelf or delete it.
 */
class UnderLoanFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    override fun setContentView(): Int = R.layout.fragment_loan_under
    /**
     * The last page asked for. getData raises it before each request, so the first request after
     * onRefresh asks for page 1.
     */
    private var pageNo: Int = 0
    /**
     * The adapter holds this same list, so change it only in place and follow each change with a
     * notify call.
     */
    private val dataList: MutableList<LoanListEntity> = mutableListOf()
    private val adapter = UnderLoanAdapter(dataList)
    /**
     * Holds every request this fragment starts; it is cleared in onDestroy so that no late answer
     * reaches the views.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The row chosen by the delete or re-push button, until the confirm dialog acts on it.
     */
    private var loanId: Long = 0L
    /**
     * While true, the next near-end scroll is skipped and this flag goes back to false instead of
     * a page loading.
     */
    private var mIsFirstTouchedBottom: Boolean = false

    /**
     * The isEventRegistered check keeps a recreated view from registering the fragment a second
     * time, since the fragment stays registered until onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isEventRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initRefreshLayout()
        initRecyclerView()
        // onRefresh both clears the list and loads page 1.
        onRefresh()
    }

    /**
     * LoanDetailsActivity posts LOAN_DATA_REFRESH after it takes down, relists or deletes a loan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        // Every other state is ignored here.
        when (state) {
            EventState.LOAN_DATA_REFRESH -> onRefresh()
            else -> {
            }
        }
    }

    /**
     * Fetches page pageNo and appends it if it has rows. An empty page shows noData only when
     * nothing has been loaded yet. Example: if page 3 comes back empty after 20 rows, the 20 rows
     * stay and noData stays hidden.
     */
    private fun getData() {
        // A failure takes the page back, so the next load asks it again.
        pageNo++
        refreshLayout?.isRefreshing = true
        compositeDisposable.add(
            Api.api().getReleaseLoan(pageNo, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The spinner goes off whether or not the page has rows.
                    stopRefresh()
                    it?.let {
                        val list = it.data.list
                        if (list.isNotEmpty()) {
                            noData?.visibility = View.GONE
                            loadMore(list)
                        } else if (dataList.isEmpty()) {
                            noData?.visibility = View.VISIBLE
                        }
                    }
                }, { e ->
                    pageNo--
                    if (dataList.isEmpty()) noData?.visibility = View.VISIBLE
                    stopRefresh()
                    loge(e.message.toString())
                })
        )
    }

    /**
     * Relists the loan held in loanId, passed as an Int. On success the list reloads from page 1
     * so it shows the server's state again; on failure only a toast shows.
     */
    private fun upperShelf() {
        // 5 is the loan in upperShelf's type.
        compositeDisposable.add(
            Api.api().upperShelf(loanId.toInt(), 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onRefresh()
                }, {
                    toast("重新上架失败")
                })
        )
    }

    /**
     * Deletes the loan held in loanId by its Long id. On success the list reloads from page 1; on
     * failure the rows stay and a toast shows.
     */
    private fun delete() {
        compositeDisposable.add(
            Api.api().deleteLoan(loanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onRefresh()
                }, {
                    toast("彻底删除失败")
                })
        )
    }

    /**
     * Opens a confirm dialog over the activity. The message goes into text1 when the enter
     * animation starts. Confirm runs onDetermine and then closes the dialog; cancel, back or a
     * touch outside close it without running onDetermine.
     */
    private fun showDialog(text: String, onDetermine: () -> Unit) {
        AnyLayer.with(activity!!)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    // Each animation returns the same 200 ms that its zoom runs for.
                    override fun inAnim(content: View): Long {
                        content.findViewById<TextView>(R.id.text1).text = text
                        AnimHelper.startZoomInAnim(content, 200)
                        return 200
                    }

                    override fun outAnim(content: View): Long {
                        AnimHelper.startZoomOutAnim(content, 200)
                        return 200
                    }
                })
                .onClick(R.id.determine, { layer, _ ->
                    onDetermine()
                    layer.dismiss()
                })
                .onClick(R.id.cancel, { layer, _ -> layer.dismiss() })
                .show()
    }

    /**
     * Appends the page and notifies only the new range. Example: 20 rows plus a page of 10 inserts
     * 10 items starting at position 20.
     */
    private fun loadMore(list: List<LoanListEntity>) {
        list.forEach {
            dataList.add(it)
        }
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    /**
     * A pull on the layout calls onRefresh through this listener.
     */
    private fun initRefreshLayout() {
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // loanId is set before the dialog opens, so the confirm acts on the row that was pressed.
        adapter.setOnDeleteClickListener {
            loanId = dataList[it].id!!
            showDialog("是否彻底删除?") { delete() }
        }

        adapter.setRePushClickListener {
            loanId = dataList[it].id!!
            showDialog("是否重新上架?") { upperShelf() }
        }

        // Opens the details screen with the row's id under LOAN_ID.
        adapter.setOnItemClickListener {
            startActivity<LoanDetailsActivity>(LoanDetailsActivity.LOAN_ID to dataList[it].id!!)
        }

        // Load the next page when the list is scrolled close to its end
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: with 25 rows a load starts once the last visible position is 16 or more
                // (25 - 10 = 15). Because getData turns the spinner on right away, only one load
                // runs at a time.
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
     * The spinner goes off 800 ms later, and the scroll listener starts no new page during that
     * delay. refreshLayout is checked again because the view may be gone by then.
     */
    private fun stopRefresh() {
        refreshLayout?.postDelayed({
            refreshLayout?.isRefreshing = false
        }, 800)
    }

    /**
     * Drops all rows and reloads from page 1. The adapter is told about the empty list before the
     * new request goes out.
     */
    override fun onRefresh() {
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    /**
     * Disposes pending requests and drops the event subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        if (isEventRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    class UnderLoanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val interestRate: TextView = itemView.findViewById(R.id.interest_rate)
        val price: TextView = itemView.findViewById(R.id.price)
        val status: TextView = itemView.findViewById(R.id.status)
        val rePush: TextView = itemView.findViewById(R.id.re_push)
        val delete: TextView = itemView.findViewById(R.id.delete)
    }

    /**
     * Shows the list it was given, which is the fragment's dataList. The adapter only reads it.
     */
    class UnderLoanAdapter(private val list: List<LoanListEntity>) :
        RecyclerView.Adapter<UnderLoanViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null
        private var itemDeleteClickListener: ((position: Int) -> Unit)? = null
        private var itemRePushClickListener: ((position: Int) -> Unit)? = null

        fun setOnDeleteClickListener(listener: (position: Int) -> Unit) {
            this.itemDeleteClickListener = listener
        }

        fun setRePushClickListener(listener: (position: Int) -> Unit) {
            this.itemRePushClickListener = listener
        }

        fun setOnItemClickListener(listener: (position: Int) -> Unit) {
            this.itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): UnderLoanViewHolder {
            return UnderLoanViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_loan_under, parent, false)
            )
        }

        override fun getItemCount(): Int = list.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: UnderLoanViewHolder, position: Int) {
            val entity = list[position]
            holder.title.text = entity.description ?: ""
            holder.interestRate.text = "利率:" + entity.interestRate + "%"
            holder.price.text = "￥" + Utils.subZeroAndDot(entity.price.toString()) + "万元"
            holder.status.text = entity.status?.name
            holder.delete.setOnClickListener { itemDeleteClickListener?.invoke(position) }
            holder.rePush.setOnClickListener { itemRePushClickListener?.invoke(position) }
            holder.itemView.setOnClickListener { itemClickListener?.invoke(position) }
        }
    }

}
