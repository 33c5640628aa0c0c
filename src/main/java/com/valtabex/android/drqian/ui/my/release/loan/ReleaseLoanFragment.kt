/*
 * Shows a paged list of released loans. The list reloads from page 1 on resume, on pull-to-refresh
 * and on a LOAN_DATA_REFRESH event, and appends further pages as the user scrolls near its end.
 * getData is the only loader: it advances pageNo, calls getReleaseLoan, clears the rows when the
 * answer is for page 1 and appends the rest through loadMore. The adapter reads the same dataList
 * the fragment fills, so each change there is followed by a notify call. Row buttons store the
 * row's id in loanId before opening a dialog or screen, and dialog buttons read that field later.
 */
package com.valtabex.android.drqian.ui.my.release.loan

import android.annotation.SuppressLint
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

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.ui.my.release.LoanListEntity
import com.valtabex.android.drqian.ui.my.release.MyReleaseActivity
import com.valtabex.android.drqian.ui.my.release.setTop
import com.valtabex.android.drqian.ui.release.loan.ReleaseLoanActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.ProductStatus
import com.valtabex.qianboshi.core.enums.ProductType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_loan_release.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * 贷款发布
 */


class ReleaseLoanFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    override fun setContentView() = R.layout.fragment_loan_release

    /**
     * Only getData and loadMore change this list. The adapter holds the same instance rather than
     * a copy, so it sees every change at once but redraws only after a notify call.
     */
    private val dataList = mutableListOf<LoanListEntity>()
    private val adapter = ReleaseLoanAdapter(dataList)
    /**
     * Holds the last page requested, less one that failed. getData increments it before the call,
     * so after onRefresh sets it to 0 the first request is page 1.
     */
    private var pageNo = 0
    /**
     * Collects the list, take-down and set-top requests; onDestroy clears it, which disposes any
     * request still running.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * While true, the next near-bottom scroll resets it to false instead of loading a page.
     */
    private var mIsFirstTouchedBottom: Boolean = false
    private lateinit var parent: MyReleaseActivity
    /**
     * Id of the row last tapped. The dialogs are built once and read this field only when one of
     * their buttons is pressed, so each click handler sets it before showing a dialog.
     */
    var loanId = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // EventBus throws when one subscriber registers twice, so the check keeps a re-created
        // view from registering again.
        if (!isEventRegistered(this))
            EventBus.getDefault().register(this)
        // The host must be MyReleaseActivity; any other host throws ClassCastException here.
        parent = activity as MyReleaseActivity
        initRefreshLayout()
        initRecyclerView()
    }


    /**
     * Delivered on the main thread because onRefresh touches views and starts a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            EventState.LOAN_DATA_REFRESH -> onRefresh()
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        parent.showLoading(false)
        // Every resume reloads from page 1, so edits made in ReleaseLoanActivity show on return.
        onRefresh()
    }


    private fun getData() {
        pageNo++
        val page = pageNo
        // Marks a load in progress; the scroll listener reads this flag and starts no further page
        // while it is set.
        refreshLayout?.isRefreshing = true
        compositeDisposable.add(Api.api().getReleaseLoan(pageNo, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                stopRefresh()
                it?.let {
                    // The first page replaces the items shown, so a reload asked again before its
                    // answer (an event, then onResume) shows each item once.
                    if (page == 1) {
                        dataList.clear()
                        adapter.notifyDataSetChanged()
                    }
                    val data = it.data.list
                    // An empty page ends paging quietly. The empty view shows only when nothing
                    // has loaded at all. By the answer the pager may have dropped this page's view.
                    if (data.isNotEmpty()) {
                        noData?.visibility = View.GONE
                        loadMore(data)
                    } else {
                        if (dataList.isEmpty())
                            noData?.visibility = View.VISIBLE
                    }
                }
            }, {
                // The next load asks the failed page again; the empty view shows only over no
                // items.
                pageNo--
                if (dataList.isEmpty())
                    noData?.visibility = View.VISIBLE
                stopRefresh()
                // An error with no message logs the text "null".
                loge(it.message.toString())
            })
        )
    }

    /**
     * Appends one page and tells the adapter only the new range. For example, with 10 rows shown
     * and 5 arriving, size becomes 15 and the insert starts at 15 - 5 = 10 with a count of 5.
     */
    private fun loadMore(list: List<LoanListEntity>) {
        list.forEach {
            dataList.add(it)
        }
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    private fun initRefreshLayout() {
        refreshLayout?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {

        // The take-down dialog is built once per view and reused for every row. Both its
        // cancel_sold and sold buttons close it and call lowerShelf with the current loanId.
        val layer = AnyLayer.with(context!!).contentView(R.layout.dialog_under_car_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                // Returns the same 300 ms given to the animation as its duration.
                override fun inAnim(content: View): Long {
                    AnimHelper.startBottomInAnim(content, 300)
                    return 300
                }

                override fun outAnim(content: View): Long {
                    AnimHelper.startBottomOutAnim(content, 300)
                    return 300
                }
            })
            .onClick(R.id.dialog_close, AnyLayer.OnLayerClickListener { anyLayer, _ -> anyLayer.dismiss() })
            .onClick(R.id.cancel_sold, object : AnyLayer.OnLayerClickListener {
                override fun onClick(layer: AnyLayer, view: View) {
                    layer.dismiss()
                    lowerShelf()


                }
            })
            .onClick(R.id.sold, object : AnyLayer.OnLayerClickListener {
                override fun onClick(layer: AnyLayer, view: View) {
                    layer.dismiss()
                    lowerShelf()
                }
            })
        // On the set-top dialog, the top button passes loanId, narrowed to Int, and the loan
        // product type to setTop, which shares this fragment's compositeDisposable.
        val setTopDialog = AnyLayer.with(context!!).contentView(R.layout.dialog_set_up_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(content: View): Long {
                    AnimHelper.startZoomAlphaInAnim(content, 300)
                    return 300
                }

                override fun outAnim(content: View): Long {
                    AnimHelper.startZoomAlphaOutAnim(content, 300)
                    return 300
                }
            })
            .onClick(R.id.dialog_close, AnyLayer.OnLayerClickListener { anyLayer, _ -> anyLayer.dismiss() })
            .onClick(R.id.top, AnyLayer.OnLayerClickListener { anyLayer, v ->
                setTop(v, loanId.toInt(), ProductType.DAIKUAN.value, compositeDisposable)
                anyLayer.dismiss()
            })
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads when the last visible row is within the final nine. For example, with 20
                // rows, a last visible position of 11 is greater than 10 and triggers a load,
                // while 10 does not.
                if (layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10) {
                    // The flag stays true from the start of getData until 800 ms after its answer,
                    // so repeated scroll events in that time start no second request.
                    val isRefreshing = refreshLayout?.isRefreshing!!
                    if (isRefreshing) {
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

        // 下架图标点击
        adapter.setOnUnderIconClickListener {
            showUnderHintDialog()
        }

        // 下架点击
        adapter.setOnUnderClickListener {
            // The `!!` throws if the row has no id.
            loanId = dataList[it].id!!
            layer.show()
        }

        // 置顶点击
        adapter.setTopClickListener {
            loanId = dataList[it].id!!
            setTopDialog.show()

        }

        //信息编辑点击
        adapter.setEditClickListener { position ->
            loanId = dataList[position].id!!
            // Opens the release screen with the row's id under the extra "loanId".
            startActivity<ReleaseLoanActivity>(
                "loanId" to loanId
            )
        }
        //列表点击
        adapter.setOnItemClickListener {
            loanId = dataList[it].id!!
            // Opens the detail screen with the same "loanId" extra.
            startActivity<LoanDetailsActivity>("loanId" to loanId)
        }

    }

    /**
     * 贷款下架
     */
    private fun lowerShelf() {
        // Takes down the loan whose id is in loanId when the dialog button is pressed.
        compositeDisposable.add(Api.api().lowerShelfLoan(loanId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success the list reloads from page 1 so the row's new status shows; a failure
                // only shows a toast.
                onRefresh()
            }, {
                toast("下架失败")
            })
        )
    }

    private fun showUnderHintDialog() {
        AnyLayer.with(activity!!).contentView(R.layout.dialog_under_hint_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(content: View): Long {
                    AnimHelper.startZoomAlphaInAnim(content, 300)
                    return 300
                }

                override fun outAnim(content: View): Long {
                    AnimHelper.startZoomAlphaOutAnim(content, 300)
                    return 300
                }
            })
            .onClick(R.id.dialog_close, AnyLayer.OnLayerClickListener { anyLayer, _ -> anyLayer.dismiss() })
            .show()
    }

    private fun stopRefresh() {
        // The spinner stays on for 800 ms after each answer, and the page-load guard in the scroll
        // listener stays closed for that time. refreshLayout is read again inside the lambda
        // because the view may be gone by then.
        refreshLayout?.postDelayed({
            refreshLayout?.isRefreshing = false
        }, 800)
    }

    /**
     * Resets the page before the request; the items shown stay until the first page's answer
     * replaces them.
     */
    override fun onRefresh() {
        pageNo = 0
        getData()
    }

    /**
     * Draws the rows from the fragment's list and reports button taps to the fragment by row
     * position. Each listener stays null until its setter is called, so taps before that do
     * nothing.
     */
    class ReleaseLoanAdapter(private val list: List<LoanListEntity>) :
        RecyclerView.Adapter<ReleaseLoanViewHolder>() {
        private var itemClickListener: ((Int) -> Unit)? = null
        private var itemEditClickListener: ((Int) -> Unit)? = null
        private var itemSetTopClickListener: ((Int) -> Unit)? = null
        private var itemUnderClickListener: ((Int) -> Unit)? = null
        private var itemUnderIconClickListener: ((Int) -> Unit)? = null

        fun setOnUnderClickListener(listener: (position: Int) -> Unit) {
            itemUnderClickListener = listener
        }

        fun setTopClickListener(listener: (position: Int) -> Unit) {
            itemSetTopClickListener = listener
        }

        fun setEditClickListener(listener: (position: Int) -> Unit) {
            itemEditClickListener = listener
        }

        fun setOnUnderIconClickListener(listener: (position: Int) -> Unit) {
            itemUnderIconClickListener = listener
        }

        fun setOnItemClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ReleaseLoanViewHolder =
            ReleaseLoanViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_loan_release, parent, false)
            )

        override fun getItemCount() = list.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ReleaseLoanViewHolder, position: Int) {
            // Each click lambda captures the position given at bind time, and the fragment uses it
            // to index dataList.
            list[position].let {
                holder.run {
                    holder.under.setOnClickListener { itemUnderClickListener?.invoke(position) }
                    holder.setTop.setOnClickListener { itemSetTopClickListener?.invoke(position) }
                    holder.edit.setOnClickListener { itemEditClickListener?.invoke(position) }
                    holder.underIcon.setOnClickListener { itemUnderIconClickListener?.invoke(position) }
                    holder.itemView.setOnClickListener { itemClickListener?.invoke(position) }
                    title.text = it.description ?: ""
                    interestRate.text = "利率:" + it.interestRate + "%"
                    price.text = "￥" + Utils.subZeroAndDot(it.price.toString()) + "万元"
                    when (it.status?.value) {
                        // Rows with these two statuses hide take-down, edit and set-top. All other
                        // statuses set the three buttons back to visible, because a recycled
                        // holder may still carry hidden buttons from an earlier row.
                        ProductStatus.SHENHEZHONG.value, ProductStatus.WEITONGGUO.value -> {
                            under.visibility = View.GONE
                            edit.visibility = View.GONE
                            setTop.visibility = View.GONE
                        }
                        else -> {
                            under.visibility = View.VISIBLE
                            edit.visibility = View.VISIBLE
                            setTop.visibility = View.VISIBLE
                        }
                    }
                    // Shows the enum constant's name as the status text.
                    status.text = it.status?.name

                }
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets text,
     * visibility and listeners.
     */
    class ReleaseLoanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val under: TextView = itemView.findViewById(R.id.under)
        val edit: TextView = itemView.findViewById(R.id.edit)
        val setTop: TextView = itemView.findViewById(R.id.set_top)
        val title: TextView = itemView.findViewById(R.id.title)
        val interestRate: TextView = itemView.findViewById(R.id.interest_rate)
        val price: TextView = itemView.findViewById(R.id.price)
        val underIcon: ImageView = itemView.findViewById(R.id.under_icon)
        val status: TextView = itemView.findViewById(R.id.status)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any request still running so that no answer reaches this fragment after it is
        // destroyed.
        compositeDisposable.clear()
        if (isEventRegistered(this))
            EventBus.getDefault().unregister(this)
    }
}
