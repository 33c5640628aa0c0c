/*
 * Shows the user's released cars as a paged list, loaded through Api.getReleaseCar, with
 * pull-to-refresh, a next-page load when scrolling near the bottom, and reloads when EventBus
 * posts a refresh event. The fragment owns carList, and the adapter reads that same list by
 * reference, so every change to it is followed by a notify call. Row taps go back through index
 * callbacks that open detail or edit screens, or that store carId and type before showing a
 * take-off-shelf dialog or a set-top dialog, which later read those fields. onViewCreated
 * registers the bus, sets up the views and starts the first load; onDestroy clears pending
 * requests and unregisters.
 */
package com.valtabex.android.drqian.ui.my.release.car

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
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
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CarListEntity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.ui.my.release.MyReleaseActivity
import com.valtabex.android.drqian.ui.my.release.setTop
import com.valtabex.android.drqian.ui.release.car.SaleUsedCarActivity
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.formatWAN
import com.valtabex.qianboshi.core.enums.CarType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class ReleaseCarFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * When true, the next near-bottom scroll clears it instead of loading a page.
     */
    private var mIsFirstTouchedBottom = false
    private lateinit var parent: MyReleaseActivity
    private val carList = mutableListOf<CarListEntity>()
    /**
     * Built over carList itself, so rows appear only after the fragment mutates carList and calls
     * a notify method.
     */
    private val adapter = ReleaseCarAdapter(carList)
    private val compositeDisposable = CompositeDisposable()
    /**
     * Last page number requested: 0 after onRefresh, then bumped by getData before each request.
     */
    private var pageNo = 0
    /**
     * carId and type hold the row chosen by the take-off-shelf or set-top click until the dialog's
     * buttons use them in lowerShelf or setTop.
     */
    private var carId = 0
    private var type = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws ClassCastException if the fragment is hosted by any other activity; parent is
        // used for the loading indicator.
        parent = activity as MyReleaseActivity
        // Registering a subscriber twice makes EventBus throw, and views can be recreated while
        // the fragment object lives on.
        if (!isEventRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The refresh layout and adapter must be wired before onRefresh starts the spinner and the
        // response adds rows.
        initRefreshLayout()
        initRecyclerView()
        onRefresh()
    }

    /**
     * EventBus回调 处理消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        // Both events reload from page 1; every other state is ignored.
        when (state) {
            EventState.CAR_DATA_REFRESH, EventState.RELEASED_OK -> onRefresh()
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the loading indicator that the edit listener shows before opening
        // SaleUsedCarActivity, once this fragment is back in front.
        parent.showLoading(false)

    }

    private fun getData() {
        // The counter is bumped before the request, so after onRefresh resets it to 0 the first
        // request asks for page 1. A failed page takes it back, so the next load asks that page
        // again. By the answer the pager may have dropped this page's view.
        pageNo++
        val page = pageNo
        // The spinner also works as the in-flight guard read by the scroll listener, so turning it
        // on here stops a second page request.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true
        // pageNo and page are equal at this point; the second argument is passed as given.
        compositeDisposable.add(Api.api().getReleaseCar(pageNo, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    stopRefresh()
                    // A null body only stops the spinner; the list and page counter stay as they
                    // are.
                    bean?.let {
                        // The first page replaces the rows shown, so reloads asked before its
                        // answer show each row once.
                        if (page == 1) {
                            carList.clear()
                            adapter.notifyDataSetChanged()
                        }
                        val list = it.data.list
                        if (list.isNotEmpty()) {
                            view?.findViewById<ImageView>(R.id.noData)?.visibility = View.GONE
                            loadMore(list)
                        } else {
                            // An empty later page keeps the rows already shown; the placeholder
                            // appears only when there are no rows at all.
                            if (carList.isEmpty()) {
                                view?.findViewById<ImageView>(R.id.noData)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }, { e ->
                    pageNo--
                    // A failed request shows the placeholder only when no rows are loaded.
                    if (carList.isEmpty()) {
                        view?.findViewById<ImageView>(R.id.noData)?.visibility = View.VISIBLE
                    }
                    stopRefresh()
                    // Only the error message is logged; nothing is shown to the user beyond the
                    // placeholder.
                    e.message.toString().loge()
                }))
    }


    /**
     * Chooses the take-off-shelf call from the stored type, e.g. type 1 calls
     * lowerShelfStockCar(carId); any value outside 0–2 is handled like 0.
     */
    private fun getCarTypeApi() = when (type) {
        0 -> Api.api().lowerShelfUsedCar(carId)
        1 -> Api.api().lowerShelfStockCar(carId)
        2 -> Api.api().lowerShelfDebtCar(carId)
        else -> Api.api().lowerShelfUsedCar(carId)
    }

    /**
     * Appends the page to the shared list; earlier pages are kept until a first page replaces them.
     */
    private fun loadMore(list: List<CarListEntity>) {
        for (entity in list) {
            carList.add(entity)
        }
        // Inserted range starts at the old size, e.g. 10 rows plus a page of 5 gives size 15,
        // start 15 - 5 = 10, count 5.
        adapter.notifyItemRangeInserted(carList.size - list.size, list.size)
    }

    private fun initRefreshLayout() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // The fragment itself is the listener, so a pull gesture calls onRefresh and reloads from
        // page 1.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {

        //下架弹窗
        val layer = AnyLayer.with(context!!)
                .contentView(R.layout.dialog_under_car_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    // The returned 300 ms matches the animation length passed to AnimHelper; the
                    // other dialogs follow the same pattern.
                    override fun inAnim(content: View): Long {
                        AnimHelper.startBottomInAnim(content, 300L)
                        return 300L
                    }

                    override fun outAnim(content: View): Long {
                        AnimHelper.startBottomOutAnim(content, 300L)
                        return 300L
                    }
                })
                .onClick(R.id.cancel) { layer, _ ->
                    layer.dismiss()
                }
                .onClick(R.id.cancel_sold) { layer, _ ->
                    layer.dismiss()
                    lowerShelf()
                }
                .onClick(R.id.sold) { layer, _ ->
                    layer.dismiss()
                    lowerShelf()
                }

        //置顶时间弹窗
        val setTopDialog = AnyLayer.with(context!!)
                .contentView(R.layout.dialog_set_up_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(content: View): Long {
                        AnimHelper.startZoomInAnim(content, 300L)
                        return 300L
                    }

                    override fun outAnim(content: View): Long {
                        AnimHelper.startZoomOutAnim(content, 300L)
                        return 300L
                    }
                })
                .onClick(R.id.cancel) { layer, _ ->
                    layer.dismiss()
                }
                .onClick(R.id.commit) { layer, v ->
                    setTop(v, carId, type, compositeDisposable)
                    layer.dismiss()
                }

        val layoutManager = LinearLayoutManager(this.context)
        //设置为垂直布局，这也是默认的
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        //滑动接近底部时加载下一页
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                //监听下滑位置
                if (layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10) {
                    // While the spinner is on, a request is running or has answered within the
                    // last 800 ms, so no page is requested.
                    if (view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing!!) {
                        //正在刷新时
                    } else {
                        //未刷新时
                        if (!mIsFirstTouchedBottom) {
                            getData()
                        } else {
                            mIsFirstTouchedBottom = false
                        }
                    }
                }
            }
        })
        adapter.setOnUnderClickListener {
            // The !! calls throw if the row has no id or no type value.
            carId = carList[it].id!!
            type = carList[it].type?.value!!
            layer.show()
        }

        adapter.setTopClickListener {
            carId = carList[it].id!!
            // Swaps 1 and 2 before setTop reads type, so a row of type 2 is sent as 1 and type 0
            // stays 0; the take-off-shelf listener sets type again from the row, so this value
            // does not carry over.
            type = when (carList[it].type?.value!!) {
                1 -> 2
                2 -> 1
                else -> carList[it].type?.value!!
            }
            setTopDialog.show()
        }

        adapter.setEditClickListener {
            // The indicator stays up until onResume hides it when the user comes back.
            parent.showLoading(true)
            // These locals shadow the fields, so editing leaves the stored carId and type used by
            // the dialogs unchanged.
            val type = carList[it].type?.value!!
            val carId = carList[it].id!!
            startActivity<SaleUsedCarActivity>("car_type" to type, "car_id" to carId, "is_edit" to true)
        }

        adapter.setOnUnderIconClickListener {
            showUnderHintDialog()
        }

        adapter.setOnItemClickListener {
            // Rows whose type value is not 0, 1 or 2 open nothing; a null type throws here.
            when (carList[it].type!!.value) {
                0 -> {
                    startActivity<CarDetailsActivity>("car_id" to carList[it].id!!, "is_edit" to true)
                }
                1 -> {
                    startActivity<StockCarDetailsActivity>("car_id" to carList[it].id!!, "is_edit" to true)
                }
                2 -> {
                    startActivity<CreditorCarDetailsActivity>("car_id" to carList[it].id!!, "is_edit" to true)
                }
            }
        }
    }

    private fun showUnderHintDialog() {
        // Unlike the two dialogs above, this one is built anew on each tap and shown at once.
        AnyLayer.with(activity!!)
                .contentView(R.layout.dialog_under_hint_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(content: View): Long {
                        AnimHelper.startZoomInAnim(content, 300L)
                        return 300L
                    }

                    override fun outAnim(content: View): Long {
                        AnimHelper.startZoomOutAnim(content, 300L)
                        return 300L
                    }
                })
                .onClick(R.id.cancel) { layer, _ ->
                    layer.dismiss()
                }
                .show()
    }

    private fun lowerShelf() {
        // Success reloads from page 1 so the removed car's state is refetched; failure only shows
        // a toast and leaves the list as it is.
        compositeDisposable.add(getCarTypeApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onRefresh()
                }, {
                    toast("下架失败")
                }))
    }

    private fun stopRefresh() {
        // Keeps the spinner, and therefore the scroll guard, active for 800 ms after the response;
        // by the response, or by then, the pager may have dropped this page's view.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.postDelayed({ view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false }, 800)
    }

    override fun onRefresh() {
        // The page counter is reset before the new request; the rows shown stay until the first
        // page's answer replaces them.
        pageNo = 0
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing pending requests stops their callbacks from touching views after the fragment
        // is destroyed.
        compositeDisposable.clear()
        if (isEventRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_car_release
    }

    /**
     * Holds the read-only view of the fragment's carList; the five nullable callbacks each take a
     * row index and are skipped while unset.
     */
    class ReleaseCarAdapter(private val list: List<CarListEntity>) : RecyclerView.Adapter<ReleaseCarViewHolder>() {
        private var itemClickListener: ((Int) -> Unit)? = null
        private var itemUnderClickListener: ((Int) -> Unit)? = null
        private var itemSetTopClickListener: ((Int) -> Unit)? = null
        private var itemEditClickListener: ((Int) -> Unit)? = null
        private var itemUnderIconClickListener: ((Int) -> Unit)? = null
        fun setOnUnderClickListener(listener: (Int) -> Unit) {
            this.itemUnderClickListener = listener
        }

        fun setTopClickListener(listener: (Int) -> Unit) {
            this.itemSetTopClickListener = listener
        }

        fun setEditClickListener(listener: (Int) -> Unit) {
            this.itemEditClickListener = listener
        }

        fun setOnUnderIconClickListener(listener: (Int) -> Unit) {
            this.itemUnderIconClickListener = listener
        }

        fun setOnItemClickListener(listener: (Int) -> Unit) {
            this.itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ReleaseCarViewHolder {
            return ReleaseCarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_car_release, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ReleaseCarViewHolder, position: Int) {
            // Listeners are set again on every bind and report the position given to that bind,
            // which the fragment uses as an index into carList.
            holder.under.setOnClickListener {
                itemUnderClickListener?.invoke(position)
            }
            holder.setTop.setOnClickListener {
                itemSetTopClickListener?.invoke(position)
            }
            holder.edit.setOnClickListener {
                itemEditClickListener?.invoke(position)
            }
            //下架图标点击
            holder.underIcon.setOnClickListener {
                itemUnderIconClickListener?.invoke(position)
            }
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(position)
            }

            val entity = list[position]
            loadImage(entity.coverImage ?: "", holder.image)
            // A null title or price leaves that field's text unset in this bind.
            entity.title?.let { holder.title.text = it }
            entity.price?.let {
                val price = it
                holder.price.text = price.toString()
                holder.priceUnit.text = "万"
            }

            holder.tag.text = entity.type?.name

            val carType = entity.type?.value
            // Only the three CarType values are styled; each branch sets the tag colour and
            // chooses between the introduction line and the label card.
            when {
                carType == CarType.RESHOUCHE.value -> {
                    val stringBuilder = StringBuilder()
                    // A missing mileage counts as 0.0 before formatWAN; the unit and plate-time
                    // text is appended only when upBrandTime is set.
                    val mileage = entity.mileage?.toDouble() ?: 0.0
                    holder.tag.setBackgroundResource(R.color.color63c)
                    stringBuilder.append(mileage.formatWAN())
                    entity.upBrandTime?.let {
                        stringBuilder.append("万公里 | ${it}上牌")
                    }
                    holder.introduction.text = stringBuilder.toString()
                    holder.labelLayout.visibility = View.GONE
                    holder.introduction.visibility = View.VISIBLE
                }
                carType == CarType.KUCUNCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.ff81)
                    //车龄
                    var stockTime: List<String>? = null
                    entity.factoryTime?.let {
                        // Only the first part of the split is shown, e.g. a value "A-B" gives "A"
                        // before the year suffix; with no factoryTime the label shows only the
                        // suffix.
                        stockTime = it.split("-")
                    }
                    holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = "${stockTime?.get(0) ?: ""}年产"
                    holder.introduction.visibility = View.INVISIBLE
                }
                carType == CarType.ZHAIQUANCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.red)
                    holder.labelLayout.visibility = View.VISIBLE
                    // A missing attribute shows an empty label while the label card stays visible.
                    holder.label.text = entity.attribute ?: ""
                    holder.introduction.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Views are looked up once per holder; because the properties are non-null types, a missing id
     * in item_car_release makes construction throw.
     */
    class ReleaseCarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val under: TextView = itemView.findViewById(R.id.under)
        val edit: TextView = itemView.findViewById(R.id.edit)
        val setTop: TextView = itemView.findViewById(R.id.set_top)
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val labelLayout: CardView = itemView.findViewById(R.id.label_layout)
        val label: TextView = itemView.findViewById(R.id.label)
        val tag: TextView = itemView.findViewById(R.id.tag)
        val underIcon: ImageView = itemView.findViewById(R.id.under_icon)
    }
}
