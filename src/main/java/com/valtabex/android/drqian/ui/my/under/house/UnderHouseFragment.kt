/*
 * Shows the signed-in user's released houses, fetched page by page from getReleaseHouse with a
 * fixed second argument of 1, in a RecyclerView, and lets each row be deleted for good, put back
 * on the shelf, or opened in the sale or rent details screen. onRefresh resets the page counter
 * and list and then calls getData, and scrolling near the end calls getData again for the next
 * page. loadMore appends each answer to dataList, which the adapter reads directly. Row callbacks
 * store the row's id and type in houseId and type before a dialog opens, and delete and upperShelf
 * read them later. A HOUSE_DATA_REFRESH event on EventBus reloads the list.
 */
package com.valtabex.android.drqian.ui.my.under.house

import android.animation.Animator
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
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.base.SmallLabelAdapter
import com.valtabex.android.drqian.base.Type
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity
import com.valtabex.android.drqian.ui.my.release.ReleaseHouseEntity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.HouseType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class UnderHouseFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The same list object is handed to the adapter, so every change here must be followed by a
     * notify call on the adapter.
     */
    private val dataList: MutableList<ReleaseHouseEntity> = ArrayList()
    private val adapter = UnderHouseAdapter(dataList)
    /**
     * Number of the last page requested; 0 right after onRefresh, before getData advances it.
     */
    private var pageNo = 0
    /**
     * Type value of the last row acted on (0 sale, 1 rent, as the click handler reads it); read by
     * getHouseTypeApi, upperShelf and the item click.
     */
    private var type = 0
    private var houseId = 0
    private val compositeDisposable = CompositeDisposable()
    /**
     * While set, the next near-end scroll only clears the flag instead of loading a page.
     */
    private var mIsFirstTouchedBottom = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The check stops a second registration when the view is created again; the matching
        // unregister is in onDestroy.
        if (!isEventRegistered(this)) EventBus.getDefault().register(this)

        initRefreshLayout()
        initRecyclerView()
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            EventState.HOUSE_DATA_REFRESH -> onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes requests still running, so their callbacks do not run against a
        // destroyed fragment.
        compositeDisposable.clear()
        if (isEventRegistered(this)) EventBus.getDefault().unregister(this)
    }

    private fun initRefreshLayout() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            ?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnDeleteClickListener {
            // The id and type are kept in fields because the dialog's confirm button runs later
            // and has no row position of its own.
            houseId = dataList[it].id!!.toInt()
            type = dataList[it].type?.value!!
            showDeleteDialog()
        }
        adapter.setRePushClickListener {
            houseId = dataList[it].id!!.toInt()
            type = dataList[it].type?.value!!
            showShelfDialog()
        }
        adapter.setOnItemClickListener {
            houseId = dataList[it].id!!.toInt()
            type = dataList[it].type!!.value
            // 0: house for sale, 1: house for rent
            when (type) {
                0 -> {
                    startActivity<SaleHouseDetailsActivity>(
                        "houseId" to houseId.toLong(),
                        "is_under" to true
                    )
                }
                1 -> {
                    startActivity<RentHouseDetailsActivity>(
                        "houseId" to houseId.toLong(),
                        "is_under" to true
                    )
                }
            }
        }
        // Scrolling near the end of the list is how the next page gets loaded.
        view!!.findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // With 20 rows loaded, a page is requested once the last visible position is
                    // above 10, that is, from index 11 on.
                    if (lastVisibleItem > adapter.itemCount - 10) {
                        val requesting =
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing
                        // getData sets isRefreshing to true and it is cleared only 800 ms after
                        // the answer, so repeated scroll events in that time do not start
                        // duplicate requests.
                        if (requesting!!) return
                        if (mIsFirstTouchedBottom) {
                            mIsFirstTouchedBottom = false
                        } else {
                            getData()
                        }
                    }
                }
            })
    }

    /**
     * Picks the delete endpoint from type: 1 uses the rent endpoint, and 0 or any other value uses
     * the used-house one.
     */
    private fun getHouseTypeApi(): Observable<BaseResultEntity<String>> {
        return when (type) {
            0 -> {
                Api.api().deleteUsedHouse(houseId)
            }
            1 -> {
                Api.api().deleteRentingHouse(houseId)
            }
            else -> {
                Api.api().deleteUsedHouse(houseId)
            }
        }
    }

    private fun upperShelf() {
        // The status sent is type plus 3, so a type of 0 sends 3 and a type of 1 sends 4.
        compositeDisposable.add(Api.api().upperShelf(houseId, type + 3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // On success the list is reloaded from the first page so the changed row shows its
                // new state; on failure a toast says re-listing failed.
                onRefresh()
            }, Consumer {
                toast("重新上架失败")
            })
        )
    }

    private fun delete() {
        compositeDisposable.add(
            getHouseTypeApi().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // On success the list is reloaded from the first page so the deleted row
                    // disappears; on failure a toast says the full delete failed.
                    onRefresh()
                }, Consumer {
                    toast("彻底删除失败")
                })
        )
    }

    /**
     * Asks the user to confirm re-listing the row last stored in houseId and type; only the
     * confirm button calls upperShelf.
     */
    private fun showShelfDialog() {
        AnyLayer.with(activity!!)
            .contentView(R.layout.dialog_simple_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim(object : AnyLayer.IAnim {
                override fun inAnim(content: View): Animator {
                    // Both dialogs share one layout, so the question text is set here, when the
                    // entry animation is built.
                    content.findViewById<TextView>(R.id.text1).text = "是否重新上架?"
                    return AnimHelper.createZoomAlphaInAnim(content)
                }

                override fun outAnim(content: View): Animator {
                    return AnimHelper.createZoomAlphaOutAnim(content)
                }
            })
            .onClick(R.id.determine, { layer, _ ->
                upperShelf()
                // The request started by upperShelf is held by compositeDisposable, so it goes on
                // after the dialog is dismissed.
                layer.dismiss()
            })
            .onClick(R.id.cancel, { layer, _ ->
                layer.dismiss()
            })
            .show()
    }

    /**
     * Same dialog as showShelfDialog, but it asks about a full delete and its confirm button calls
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
                override fun inAnim(content: View): Animator {
                    content.findViewById<TextView>(R.id.text1).text = "是否彻底删除?"
                    return AnimHelper.createZoomAlphaInAnim(content)
                }

                override fun outAnim(content: View): Animator {
                    return AnimHelper.createZoomAlphaOutAnim(content)
                }
            })
            .onClick(R.id.determine, { layer, _ ->
                delete()
                layer.dismiss()
            })
            .onClick(R.id.cancel, { layer, _ ->
                layer.dismiss()
            })
            .show()
    }

    private fun getData() {
        // The page number advances before the request, so after onRefresh resets it to 0 the first
        // call asks for page 1. A failure takes it back, so the next load asks that page again.
        pageNo++
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true
        compositeDisposable.add(
            Api.api().getReleaseHouse(pageNo, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The spinner is stopped whether or not the page has rows.
                    stopRefresh()
                    if (it != null) {
                        // An empty page still leaves pageNo advanced, so the next near-end scroll
                        // asks for the page after it.
                        if (it.data.list.isNotEmpty()) {
                            view?.findViewById<ImageView>(R.id.noData)?.visibility =
                                View.GONE
                            loadMore(it.data.list)
                        } else {
                            // The no-data image appears only when nothing has been loaded at all,
                            // not when a later page comes back empty.
                            if (dataList.isEmpty()) {
                                view?.findViewById<ImageView>(R.id.noData)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }, Consumer {
                    pageNo--
                    // The no-data image shows only when no rows are loaded.
                    if (dataList.isEmpty()) {
                        view?.findViewById<ImageView>(R.id.noData)?.visibility =
                            View.VISIBLE
                    }
                    stopRefresh()
                    loge(it.message.toString())
                })
        )
    }

    /**
     * Appends one page and tells the adapter only about the new range: with 20 rows already shown
     * and 10 received, the size becomes 30 and the range starts at 20 with a count of 10.
     */
    private fun loadMore(list: List<ReleaseHouseEntity>) {
        list.forEach {
            dataList.add(it)
        }
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    private fun stopRefresh() {
        // By the answer, or 800 ms later, the page's view may be gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            ?.postDelayed(Runnable {
                view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing =
                    false
            }, 800)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_house_under
    }

    /**
     * Called from the swipe gesture, the first view creation, the refresh event and a successful
     * delete or re-list.
     */
    override fun onRefresh() {
        pageNo = 0
        dataList.clear()
        // The adapter is told the list is empty before the request starts, so old rows are gone
        // while the first page loads.
        adapter.notifyDataSetChanged()
        getData()
    }

    /**
     * Looks up each child view once per holder, so binding a recycled row needs no further
     * findViewById calls.
     */
    class UnderHouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: RecyclerView = itemView.findViewById(R.id.label)
        private val rePush: TextView = itemView.findViewById(R.id.re_push)
        private val delete: TextView = itemView.findViewById(R.id.delete)
        private val image: ImageView = itemView.findViewById(R.id.image)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val introduction: TextView = itemView.findViewById(R.id.introduction)
        private val price: TextView = itemView.findViewById(R.id.price)
        private val tag: TextView = itemView.findViewById(R.id.tag)
        private val priceUnit: TextView = itemView.findViewById(R.id.price_unit)

        fun getLabel() = label
        fun getRePush() = rePush
        fun getDelete() = delete
        fun getImage() = image
        fun getTitle() = title
        fun getIntroduction() = introduction
        fun getPrice() = price
        fun getTag() = tag
        fun getPriceUnit() = priceUnit
    }

    /**
     * Reads the list it is given by reference, so getItemCount follows the fragment's changes to
     * dataList; the fragment must notify it after each change.
     */
    class UnderHouseAdapter(private val list: List<ReleaseHouseEntity>) :
        RecyclerView.Adapter<UnderHouseViewHolder>() {
        private var itemDeleteClickListener: ((position: Int) -> Unit)? = null
        private var itemRePushClickListener: ((position: Int) -> Unit)? = null
        private var itemClickListener: ((position: Int) -> Unit)? = null

        fun setOnDeleteClickListener(listener: (position: Int) -> Unit) {
            itemDeleteClickListener = listener
        }

        fun setRePushClickListener(listener: (position: Int) -> Unit) {
            itemRePushClickListener = listener
        }

        fun setOnItemClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): UnderHouseViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_house_under, parent, false
            )
            return UnderHouseViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: UnderHouseViewHolder, position: Int) {
            // A new horizontal layout manager that cannot scroll is set on every bind, so the
            // label row stays fixed inside the item.
            holder.getLabel().layoutManager = object : LinearLayoutManager(
                holder.itemView.context, LinearLayoutManager.HORIZONTAL, false
            ) {
                override fun canScrollHorizontally(): Boolean = false
            }

            val entity = list[position]
            holder.getTitle().text = entity.title ?: ""
            loadImage(entity.coverImage, holder.getImage())
            // A type named 租房 is shown as 出租房; any other type shows its own name.
            holder.getTag().text = if (entity.type?.name == "租房") "出租房" else entity.type?.name
            val label = mutableListOf<String>()
            // The metro label is added only when metro is the string "1".
            if (entity.metro != null && entity.metro == "1") label.add("地铁")
            when (entity.type?.value) {
                // For a second-hand house a null price is shown as 0.0, the unit is 万, and
                // houseYear becomes a label when present.
                HouseType.ERSHOUFANG.value -> {
                    holder.getPrice().text =
                        Utils.subZeroAndDot((entity.price ?: 0.0).toString())
                    holder.getPriceUnit().text = "万"
                    holder.getIntroduction().text =
                        "${entity.room}${entity.parlour} | ${entity.houseAcreage}m² | ${entity.residentialName}"
                    entity.houseYear?.let { label.add(it) }
                }
                // For a rental the unit is 元/月 and the introduction starts with the renting type's
                // name.
                HouseType.ZUFANG.value -> {
                    holder.getPrice().text = Utils.subZeroAndDot(entity.price.toString())
                    holder.getPriceUnit().text = "元/月"
                    // The payment method becomes a label only when it is exactly 月付.
                    if (entity.paymentMethod != null && !entity.paymentMethod.isNullOrBlank() && entity.paymentMethod == "月付") label.add(
                        entity.paymentMethod.toString()
                    )
                    // The heating method becomes a label only when it is exactly 集中供暖.
                    if (!entity.heatingMethod.isNullOrBlank() && entity.heatingMethod != "无" && entity.heatingMethod == "集中供暖") label.add(
                        entity.heatingMethod.toString()
                    )
                    holder.getIntroduction().text =
                        "${entity.rentingType?.name} | ${entity.houseAcreage}m² | ${entity.residentialName}"
                }
            }
            // A new label adapter is built on each bind from the labels gathered above.
            holder.getLabel().adapter = SmallLabelAdapter(label, Type.SMALL_GREY)
            holder.getDelete().setOnClickListener {
                // The position is taken when the row is bound and is used by the fragment as an
                // index into dataList.
                itemDeleteClickListener?.invoke(position)
            }
            holder.getRePush().setOnClickListener {
                itemRePushClickListener?.invoke(position)
            }
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(position)
            }
        }
    }
}
