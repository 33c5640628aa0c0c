/*
 * Shows a paged, pull-to-refresh list of cars loaded from getReleaseCar(pageNo, 1), with per-row
 * actions to re-list a car through upperShelf or delete it for good. onRefresh resets pageNo and
 * clears carList, then getData fetches the next page on the io scheduler and appends it on the
 * main thread; a scroll listener calls getData again near the end of the list. The adapter reports
 * tapped positions through three lambdas, and the fragment copies that row's id and type into
 * carId and type. The confirm buttons of the two dialogs read those fields later. A successful
 * action, or an EventState.CAR_DATA_REFRESH event, reloads the list from page 1.
 */
package com.valtabex.android.drqian.ui.my.under.car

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
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.formatWAN
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CarListEntity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.CarType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_car_under.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class UnderCarFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    override fun setContentView(): Int = R.layout.fragment_car_under
    private var pageNo: Int = 0
    private val carList: MutableList<CarListEntity> = mutableListOf()
    private val adapter = UnderCarAdapter(carList)
    private val compositeDisposable = CompositeDisposable()
    private var carId: Int = 0
    private var type: Int = 0
    private var mIsFirstTouchedBottom: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The check stops a second registration when onViewCreated runs again for the same
        // fragment, since unregistering happens only in onDestroy.
        if (!isEventRegistered()) {
            EventBus.getDefault().register(this)
        }
        initRefreshLayout()
        initRecyclerView()
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            // Every other state is ignored; this one reloads the list from page 1.
            EventState.CAR_DATA_REFRESH -> onRefresh()
            else -> {
            }
        }
    }

    private fun getData() {
        // The page number goes up before the request, so after onRefresh sets it to 0 the first
        // call fetches page 1. A failure takes it back, so the next load fetches that page again.
        pageNo++
        refreshLayout?.isRefreshing = true
        compositeDisposable.add(
            Api.api().getReleaseCar(pageNo, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    stopRefresh()
                    // A non-empty page hides the empty view and appends. An empty page shows the
                    // empty view only when nothing was loaded before, so an empty later page
                    // leaves the rows already shown in place.
                    it?.let {
                        val list = it.data.list
                        if (list.isNotEmpty()) {
                            noData?.visibility = View.GONE
                            loadMore(list)
                        } else if (carList.isEmpty()) {
                            noData?.visibility = View.VISIBLE
                        }
                    }
                }, { e ->
                    pageNo--
                    if (carList.isEmpty()) noData?.visibility = View.VISIBLE
                    stopRefresh()
                    loge(e.message.toString())
                })
        )
    }

    /**
     * The stored type picks the delete endpoint: 1 calls deleteStockCar, 2 calls deleteDebtCar,
     * and 0 or any other value calls deleteUsedCar.
     */
    private fun getCarTypeApi(): Observable<BaseResultEntity<String>> = when (type) {
        0 -> Api.api().deleteUsedCar(carId)
        1 -> Api.api().deleteStockCar(carId)
        2 -> Api.api().deleteDebtCar(carId)
        else -> Api.api().deleteUsedCar(carId)
    }

    /**
     * Sends the carId and type stored by the last row tap. On success the whole list reloads from
     * page 1 instead of the changed row being edited in place.
     */
    private fun upperShelf() {
        compositeDisposable.add(
            Api.api().upperShelf(carId, type)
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
     * On success the list reloads from page 1. On failure only a toast shows, so the row stays.
     */
    private fun delete() {
        compositeDisposable.add(
            getCarTypeApi()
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
     * The prompt text is set inside inAnim because that callback receives the inflated content
     * view. Both animations run for 200 ms and return that length.
     */
    private fun showShelfDialog() {

        AnyLayer.with(activity!!)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(content: View): Long {
                        content.findViewById<TextView>(R.id.text1).text = "是否重新上架?"
                        AnimHelper.startZoomInAnim(content, 200)
                        return 200
                    }

                    override fun outAnim(content: View): Long {
                        AnimHelper.startZoomOutAnim(content, 200)
                        return 200
                    }
                })
                .onClick(R.id.determine, { layer, view ->
                    upperShelf()
                    // The dialog closes right after the request starts. Closing it does not cancel
                    // the request, which stays in compositeDisposable.
                    layer.dismiss()
                })
                .onClick(R.id.cancel, { layer, _ -> layer.dismiss() })
                .show()
    }

    /**
     * Built the same way as showShelfDialog, with a different prompt, and its confirm button calls
     * delete.
     */
    private fun showDeleteDialog() {

        AnyLayer.with(activity!!)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    override fun inAnim(content: View): Long {
                        content.findViewById<TextView>(R.id.text1).text = "是否彻底删除?"
                        AnimHelper.startZoomInAnim(content, 200)
                        return 200
                    }

                    override fun outAnim(content: View): Long {
                        AnimHelper.startZoomOutAnim(content, 200)
                        return 200
                    }
                })
                .onClick(R.id.determine, { layer, view ->
                    delete()
                    layer.dismiss()
                })
                .onClick(R.id.cancel, { layer, _ -> layer.dismiss() })
                .show()
    }

    /**
     * The inserted range starts at the old size. For example, with 20 rows and a page of 10,
     * carList grows to 30 and rows 20 to 29 are announced.
     */
    private fun loadMore(list: List<CarListEntity>) {
        list.forEach {
            carList.add(it)
        }
        adapter.notifyItemRangeInserted(carList.size - list.size, list.size)
    }

    private fun initRefreshLayout() {
        refreshLayout?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        refreshLayout?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The id and type go into fields because the dialog's confirm callback runs later and
        // reads them. A newer tap overwrites them before confirmation.
        adapter.setOnDeleteClickListener {
            carId = carList[it].id!!
            type = carList[it].type?.value!!
            showDeleteDialog()
        }

        adapter.setRePushClickListener {
            carId = carList[it].id!!
            type = carList[it].type?.value!!
            showShelfDialog()
        }

        adapter.setOnItemClickListener {
            // Each type value opens its own details activity with the car id and is_under set to
            // true. A value other than 0, 1 or 2 matches no branch, so the tap does nothing.
            when (carList[it].type!!.value) {
                0 -> {
                    startActivity<CarDetailsActivity>(
                        "car_id" to carList[it].id!!,
                        "is_under" to true
                    )
                }
                1 -> {
                    startActivity<StockCarDetailsActivity>(
                        "car_id" to carList[it].id!!,
                        "is_under" to true
                    )
                }
                2 -> {
                    startActivity<CreditorCarDetailsActivity>(
                        "car_id" to carList[it].id!!,
                        "is_under" to true
                    )
                }
            }
        }

        // Load the next page when the list is scrolled close to its end
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // A page load triggers once the last visible row is within 10 of the end. With 30
                // items, a last visible position of 21 or more qualifies. With fewer than 10 items
                // the threshold is negative, so any scroll qualifies.
                if (lastVisibleItemPosition > adapter.itemCount - 10) {
                    // The refresh flag is set in getData and cleared only in stopRefresh, so it
                    // keeps overlapping page requests from starting.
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
     * The indicator stays on for 800 ms after a response. Because the scroll listener checks
     * isRefreshing, no further page can load in that time.
     */
    private fun stopRefresh() {
        refreshLayout?.postDelayed({
            refreshLayout?.isRefreshing = false
        }, 800)
    }

    /**
     * The order matters. pageNo must be 0 and carList empty before getData, so its increment
     * requests page 1 and loadMore's range starts at 0.
     */
    override fun onRefresh() {
        pageNo = 0
        carList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes every pending request, so no callback touches the views or the list
        // after the fragment is gone.
        compositeDisposable.clear()
        if (isEventRegistered()) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Looks up every row view once per holder, so binding does not repeat the findViewById calls.
     */
    class UnderCarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val labelLayout: CardView = itemView.findViewById(R.id.label_layout)
        val label: TextView = itemView.findViewById(R.id.label)
        val rePush: TextView = itemView.findViewById(R.id.re_push)
        val delete: TextView = itemView.findViewById(R.id.delete)
        val tag: TextView = itemView.findViewById(R.id.tag)
    }

    /**
     * The adapter keeps a reference to the fragment's carList rather than its own copy. Its rows
     * change only when the fragment mutates that list and calls a notify method.
     */
    class UnderCarAdapter(private val list: List<CarListEntity>) :
        RecyclerView.Adapter<UnderCarViewHolder>() {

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

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): UnderCarViewHolder {
            return UnderCarViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_car_under, parent, false)
            )
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: UnderCarViewHolder, position: Int) {
            val entity = list[position]
            (entity.coverImage ?: "").loadImage(holder.image)
            entity.title?.let { holder.title.text = it }
            entity.price?.let {
                // The unit text is set only when a price exists. A row with a null price keeps
                // whatever the reused holder showed before.
                holder.price.text = Utils.subZeroAndDot(it.toString())
                holder.priceUnit.text = "万"
            }

            // Each lambda captures the position given at bind time, and the fragment uses it to
            // index carList.
            holder.delete.setOnClickListener { itemDeleteClickListener?.invoke(position) }
            holder.rePush.setOnClickListener { itemRePushClickListener?.invoke(position) }
            holder.itemView.setOnClickListener { itemClickListener?.invoke(position) }

            holder.tag.text = entity.type?.name
            // The tag text comes from the type's name. Its background, and whether the
            // introduction or the label box shows, depend on the type value. Any other value
            // leaves those views as the recycled holder had them.
            when (entity.type?.value) {
                CarType.RESHOUCHE.value -> {
                    var str = StringBuilder()
                    holder.tag.setBackgroundResource(R.color.color63c)
                    // The mileage goes through formatWAN, with 0.0 used when mileage is null. The
                    // unit and the registration text are appended only when upBrandTime is
                    // non-null.
                    str.append((entity.mileage?.toDouble() ?: 0.0).formatWAN())
                    entity.upBrandTime?.let {
                        str.append("万公里 | ${it}上牌")
                    }
                    holder.introduction.text = str.toString()
                    holder.labelLayout.visibility = View.GONE
                    holder.introduction.visibility = View.VISIBLE
                }
                CarType.KUCUNCHE.value -> {
                    // Only the part before the first hyphen of factoryTime becomes the label's
                    // year. For example, "2018-06" gives "2018". A null factoryTime leaves just
                    // the suffix.
                    var year = entity.factoryTime?.split("-")
                    holder.tag.setBackgroundResource(R.color.ff81)
                    holder.labelLayout.visibility = View.VISIBLE
                    holder.label.text = "${year?.get(0) ?: ""}年产"
                    holder.introduction.visibility = View.INVISIBLE
                }
                CarType.ZHAIQUANCHE.value -> {
                    holder.tag.setBackgroundResource(R.color.red)
                    holder.labelLayout.visibility = View.VISIBLE
                    // The label shows the attribute text, or an empty string when attribute is
                    // null.
                    holder.label.text = entity.attribute ?: ""
                    holder.introduction.visibility = View.INVISIBLE
                }
            }
        }
    }

}
