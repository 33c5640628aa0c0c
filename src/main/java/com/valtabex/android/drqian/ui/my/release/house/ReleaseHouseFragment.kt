/*
 * Shows house listings fetched page by page from Api.api().getReleaseHouse in a pull-to-refresh
 * RecyclerView, appending each new page as the user scrolls near the end. Row buttons in
 * ReleaseHouseAdapter call back into the fragment with a row position. The fragment copies that
 * row's id and type value into houseId and type, which the take-down panel, the pin dialog and the
 * edit and details launches then read. A successful take-down or an EventBus HOUSE_DATA_REFRESH
 * event resets the list through onRefresh. All requests made here go into one CompositeDisposable,
 * which onDestroy clears.
 */
package com.valtabex.android.drqian.ui.my.release.house

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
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
import com.valtabex.android.drqian.ui.my.release.MyReleaseActivity
import com.valtabex.android.drqian.ui.my.release.ReleaseHouseEntity
import com.valtabex.android.drqian.ui.my.release.setTop
import com.valtabex.android.drqian.ui.release.house.rent.ReleaseRentHouseActivity
import com.valtabex.android.drqian.ui.release.house.sale.ReleaseSaleHouseActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.HouseType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_house_release.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast
import per.goweii.anylayer.AnyLayer

class ReleaseHouseFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * When true, the next near-end scroll skips loading once and resets this to false.
     */
    private var mIsFirstTouchedBottom = false
    /**
     * Last page requested. 0 means nothing has been loaded yet, and getData raises it before each
     * request.
     */
    private var pageNo = 0
    /**
     * Host activity, set in onViewCreated. Its loading state is raised before the edit screen
     * opens and cleared again in onResume.
     */
    private lateinit var parent: MyReleaseActivity
    /**
     * Shared with the adapter by reference. Only loadMore appends and only onRefresh clears, and
     * each is followed by a notify call so the RecyclerView stays in step.
     */
    private val dataList = arrayListOf<ReleaseHouseEntity>()
    private val adapter = ReleaseHouseAdapter(dataList)
    private val compositeDisposable = CompositeDisposable()
    /**
     * Id and type value of the row last tapped by any row listener. The dialogs and lowerShelf
     * read them later, so a listener must set them before a dialog is shown.
     */
    private var houseId = 0
    private var type = 0


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The check avoids registering a second time while the fragment is still subscribed;
        // EventBus throws on a duplicate registration.
        if (!isEventRegistered(this)) EventBus.getDefault().register(this)
        // Throws ClassCastException if any other activity hosts this fragment.
        parent = activity as MyReleaseActivity
        initRefreshLayout()
        initRecyclerView()
        // First load: resets paging and fetches the first page.
        onRefresh()
    }

    /**
     * Delivered on the main thread because onRefresh touches the adapter and views. States other
     * than HOUSE_DATA_REFRESH are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(state: EventState) {
        when (state) {
            EventState.HOUSE_DATA_REFRESH -> onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the list and take-down requests added here, so their callbacks no longer run
        // after destruction.
        compositeDisposable.clear()
        if (isEventRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Clears the loading state that the edit listener raised, once the user comes back from
        // the edit screen.
        parent.showLoading(false)
    }

    override fun setContentView(): Int = R.layout.fragment_house_release

    private fun initRefreshLayout() {
        refreshLayout?.apply {
            measure(
                View.MEASURED_SIZE_MASK,
                View.MEASURED_HEIGHT_STATE_SHIFT
            )
            setColorSchemeColors(this@ReleaseHouseFragment.resources.getColor(R.color.colorPrimary))
            setOnRefreshListener(this@ReleaseHouseFragment)
        }
    }

    private fun initRecyclerView() {
        val layer = AnyLayer.with(context!!)
            .contentView(R.layout.dialog_under_car_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.BOTTOM)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim { content ->
                val animatorSet = AnimatorSet()
                // Slides the panel from one content height below its resting place up to 0, while
                // fading it in.
                val outFromBottom = ObjectAnimator.ofFloat(
                    content, "translationY",
                    content.measuredHeight.toFloat(), 0f
                )
                val fadeIn = ObjectAnimator.ofPropertyValuesHolder(
                    content,
                    PropertyValuesHolder.ofFloat(
                        "alpha",
                        0f, 1f
                    )
                )
                // The set's duration applies to both child animators, which run together for 300
                // ms.
                animatorSet.duration = 300
                outFromBottom.interpolator = AccelerateDecelerateInterpolator()
                fadeIn.interpolator = LinearInterpolator()
                animatorSet.playTogether(outFromBottom, fadeIn)
                animatorSet.start()
                return@contentAnim animatorSet
            }
            .onClick(R.id.cancel) { layer, _ -> layer.dismiss() }
            .onClick(R.id.cancel_sold) { layer, _ ->
                layer.dismiss()
                // Both cancel_sold and sold run the same take-down request for the stored houseId
                // and type.
                lowerShelf()
            }
            .onClick(R.id.sold) { layer, _ ->
                layer.dismiss()
                lowerShelf()
            }


        // Its commit orders the pin to top of the row last tapped, as ProductType (sale 3, rent 4).
        val setTopDialog = AnyLayer.with(context!!)
            .contentView(R.layout.dialog_set_up_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim { content ->
                val animatorSet = AnimatorSet()
                // The centre dialog grows from zero scale on both axes and fades in, over the same
                // 300 ms.
                val outFromCenterX = ObjectAnimator.ofFloat(
                    content, "scaleX",
                    0f, 1f
                )
                val outFromCenterY = ObjectAnimator.ofFloat(
                    content, "scaleY",
                    0f, 1f
                )

                val fadeIn = ObjectAnimator.ofPropertyValuesHolder(
                    content,
                    PropertyValuesHolder.ofFloat(
                        "alpha",
                        0f, 1f
                    )
                )
                animatorSet.duration = 300
                outFromCenterX.interpolator = AccelerateDecelerateInterpolator()
                outFromCenterY.interpolator = AccelerateDecelerateInterpolator()
                fadeIn.interpolator = LinearInterpolator()
                animatorSet.playTogether(outFromCenterX, outFromCenterY, fadeIn)
                animatorSet.start()
                return@contentAnim animatorSet
            }
            .onClick(R.id.cancel) { layer, _ -> layer.dismiss() }
            .onClick(R.id.commit) { layer, v ->
                setTop(v, houseId, type + 3, compositeDisposable)
                // Dismissed after setTop has been handed the stored houseId and type, so the
                // request uses the row that opened this dialog.
                layer.dismiss()
            }

        // Kept in a local so the scroll listener can ask for the last visible row.
        val layoutManager = LinearLayoutManager(context).apply {
            recyclerView.layoutManager = this
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // Example: with 30 rows loaded, a last visible position of 21 or more (greater
                // than 20) calls getData. With fewer than 10 rows, any visible row passes. The
                // isRefreshing check blocks repeat loads while a request runs and for 800 ms after
                // it, because getData turns the spinner on and stopRefresh turns it off late.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Load the next page once the list is scrolled close to its end
                    if (layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10) {
                        if (!refreshLayout?.isRefreshing!!) {
                            // When the flag is set, this scroll only clears it, so one load is
                            // skipped.
                            if (!mIsFirstTouchedBottom) {
                                getData()
                            } else {
                                mIsFirstTouchedBottom = false
                            }
                        }
                    }
                }
            }
        )
        // Each row listener first copies that row's id and type value into the shared fields. This
        // one then opens the bottom take-down panel.
        adapter.setOnUnderClickListener {
            // Throws if the row has no id or no type; the id is narrowed to Int.
            houseId = dataList[it].id!!.toInt()
            type = dataList[it].type!!.value
            layer.show()
        }
        // Opens the pin dialog, whose commit reads the fields set here.
        adapter.setTopClickListener {
            houseId = dataList[it].id!!.toInt()
            type = dataList[it].type!!.value
            setTopDialog.show()
        }
        adapter.setEditClickListener {
            houseId = dataList[it].id!!.toInt()
            type = dataList[it].type!!.value
            // The loading state is raised before launch and cleared by onResume on return. Type
            // values other than 0 and 1 launch nothing.
            parent.showLoading(true)
            when (type) {
                // Type 0 opens the sale editor and type 1 the rent editor, each passing the id
                // under the key "id".
                0 -> startActivity<ReleaseSaleHouseActivity>("id" to houseId)
                1 -> startActivity<ReleaseRentHouseActivity>("id" to houseId)
            }
        }
        adapter.setOnItemClickListener {
            houseId = dataList[it].id!!.toInt()
            type = dataList[it].type!!.value
            when (type) {
                // The details screens take the id as a Long under "houseId", with is_edit set to
                // true.
                0 -> startActivity<SaleHouseDetailsActivity>(
                    "houseId" to houseId.toLong(),
                    "is_edit" to true
                )
                1 -> startActivity<RentHouseDetailsActivity>(
                    "houseId" to houseId.toLong(),
                    "is_edit" to true
                )
            }
        }
        adapter.setOnUnderIconClickListener {
            // Needs no row data, so the position is ignored.
            showUnderHintDialog()
        }
    }

    private fun showUnderHintDialog() {
        // A new dialog is built on every tap, unlike the two dialogs above, which are built once
        // in initRecyclerView and reused.
        AnyLayer.with(activity!!)
            .contentView(R.layout.dialog_under_hint_layout)
            .backgroundColorRes(R.color.dialog_bg)
            .gravity(Gravity.CENTER)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .contentAnim { content ->
                val animatorSet = AnimatorSet()
                val outFromCenterX = ObjectAnimator.ofFloat(
                    content, "scaleX",
                    0f, 1f
                )
                val outFromCenterY = ObjectAnimator.ofFloat(
                    content, "scaleY",
                    0f, 1f
                )

                val fadeIn = ObjectAnimator.ofPropertyValuesHolder(
                    content,
                    PropertyValuesHolder.ofFloat(
                        "alpha",
                        0f, 1f
                    )
                )
                animatorSet.duration = 300
                outFromCenterX.interpolator = AccelerateDecelerateInterpolator()
                outFromCenterY.interpolator = AccelerateDecelerateInterpolator()
                fadeIn.interpolator = LinearInterpolator()
                animatorSet.playTogether(outFromCenterX, outFromCenterY, fadeIn)
                animatorSet.start()
                return@contentAnim animatorSet
            }
            .onClick(R.id.cancel) { layer, _ -> layer.dismiss() }
            .show()
    }

    private fun getData() {
        // The page is advanced before the request, so the first call after onRefresh asks for page
        // 1. A failure takes the counter back, so the next load asks the failed page again.
        pageNo++
        refreshLayout?.let { it.isRefreshing = true }
        // Runs on the io scheduler with results handled on the main thread. The second argument is
        // 0 for every page.
        compositeDisposable.add(Api.api().getReleaseHouse(pageNo, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A successful response also clears the spinner, through the delayed
                    // stopRefresh.
                    stopRefresh()
                    it?.let {
                        // A non-empty page is appended. An empty page shows the no-data view only
                        // when nothing has been loaded. pageNo is not rolled back for an empty
                        // page, so the next near-end scroll asks for the following number.
                        if (it.data.list.isNotEmpty()) {
                            noData.visibility = View.GONE
                            loadMore(it.data.list)
                        } else if (dataList.isEmpty()) {
                            noData.visibility = View.VISIBLE
                        }
                    }
                },
                {
                    pageNo--
                    // An error shows the empty view only when no rows are present.
                    if (dataList.isEmpty()) noData.visibility = View.VISIBLE
                    stopRefresh()
                    // The error is only logged; the user sees nothing beyond the empty view.
                    loge(it.message.toString())
                }
            ))
    }

    /**
     * Appends in order and reports one range insert. For example, 10 existing rows plus 5 new ones
     * gives notifyItemRangeInserted(10, 5).
     */
    private fun loadMore(list: List<ReleaseHouseEntity>) {
        for (i in list) {
            dataList.add(i)
        }
        adapter.notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    /**
     * Picks the take-down call by the stored type: 1 uses the renting endpoint, and 0 or any other
     * value uses the used-house one.
     */
    private fun getHouseTypeApi(): Observable<BaseResultEntity<String>> {
        return when (type) {
            0 -> {
                Api.api().lowerShelfUsedHouse(houseId)
            }
            1 -> {
                Api.api().lowerShelfRentingHouse(houseId)
            }
            else -> {
                Api.api().lowerShelfUsedHouse(houseId)
            }
        }
    }

    /**
     * On success the whole list reloads from the first page, so the taken-down row shows its new
     * state. On failure a toast is shown and the list stays as it is.
     */
    private fun lowerShelf() {
        compositeDisposable.add(
            getHouseTypeApi().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onRefresh()
                    },
                    { toast("下架失败") }
                )
        )
    }

    /**
     * Turns the spinner off 800 ms later rather than at once. The inner null check covers the view
     * being gone by then.
     */
    private fun stopRefresh() {
        refreshLayout?.let {
            refreshLayout.postDelayed({
                refreshLayout?.let { refreshLayout?.isRefreshing = false }
            }, 800)
        }
    }


    /**
     * Called on pull-to-refresh, on the refresh event, after a take-down and at view creation.
     * notifyDataSetChanged runs before the request, so the old rows disappear at once.
     */
    override fun onRefresh() {
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    /**
     * Finds every row view once per inflated row, so binding only sets values.
     */
    class ReleaseHouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val under: TextView = itemView.findViewById(R.id.under)
        val edit: TextView = itemView.findViewById(R.id.edit)
        val setTop: TextView = itemView.findViewById(R.id.set_top)
        val label: RecyclerView = itemView.findViewById(R.id.label)

        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val tag: TextView = itemView.findViewById(R.id.tag)
        val underIcon: ImageView = itemView.findViewById(R.id.under_icon)
    }

    /**
     * Reads the list it is given, which is the fragment's dataList, so it sees rows added there
     * once it is notified. Each listener receives the position passed to onBindViewHolder. A
     * listener slot left null ignores clicks.
     */
    class ReleaseHouseAdapter(private val list: List<ReleaseHouseEntity>) :
        RecyclerView.Adapter<ReleaseHouseViewHolder>() {
        private var itemClickListener: ((location: Int) -> Unit)? = null
        private var itemUnderClickListener: ((location: Int) -> Unit)? = null
        private var itemSetTopClickListener: ((location: Int) -> Unit)? = null
        private var itemEditClickListener: ((location: Int) -> Unit)? = null
        private var itemUnderIconClickListener: ((location: Int) -> Unit)? = null


        fun setOnUnderClickListener(listener: (location: Int) -> Unit) {
            itemUnderClickListener = listener
        }

        fun setTopClickListener(listener: (location: Int) -> Unit) {
            itemSetTopClickListener = listener
        }

        fun setEditClickListener(listener: (location: Int) -> Unit) {
            itemEditClickListener = listener
        }

        fun setOnUnderIconClickListener(listener: (location: Int) -> Unit) {
            itemUnderIconClickListener = listener
        }

        fun setOnItemClickListener(listener: (location: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int
        ): ReleaseHouseViewHolder {
            return ReleaseHouseViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_house_release,
                    parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ReleaseHouseViewHolder, position: Int) {
            // Listeners are set again on every bind, so a recycled holder reports its current
            // position.
            holder.under.setOnClickListener { itemUnderClickListener?.invoke(position) }
            holder.setTop.setOnClickListener { itemSetTopClickListener?.invoke(position) }
            holder.edit.setOnClickListener { itemEditClickListener?.invoke(position) }
            holder.underIcon.setOnClickListener { itemUnderIconClickListener?.invoke(position) }
            holder.itemView.setOnClickListener { itemClickListener?.invoke(position) }
            // Each bind gives the label list a new horizontal manager that is not reversed, and
            // later a new SmallLabelAdapter.
            holder.label.layoutManager =
                object : LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false) {}
            val entity = list[position]
            // A null title shows as empty text.
            holder.title.text = entity.title ?: ""
            loadImage(entity.coverImage, holder.image)
            // The type named 租房 is shown as 出租房; any other name is shown as it is, and a null type
            // leaves the text null.
            holder.tag.text =
                when (val type = entity.type?.name) {
                    "租房" -> {
                        "出租房"
                    }
                    else ->
                        type
                }
            // Labels start with 地铁 when metro is exactly "1", followed by the type-specific ones.
            val tags = arrayListOf<String>()
            if (entity.metro == "1") tags.add("地铁")
            when (entity.type?.value) {
                // Sale rows show the price with Double toString (120 becomes "120.0"), or 0.0 when
                // the price is null, in the unit 万. The introduction joins room, parlour, area and
                // residential name, and houseYear is added as a label when present.
                HouseType.ERSHOUFANG.value -> {
                    holder.price.text = (entity.price ?: 0.0).toString()
                    holder.priceUnit.text = "万"
                    holder.introduction.text =
                        "" + entity.room + entity.parlour + " | " + entity.houseAcreage + "m² | " + entity.residentialName
                    entity.houseYear?.let { tags.add(it) }
                }
                HouseType.ZUFANG.value -> {
                    // Rent rows pass the price as a string through Utils.subZeroAndDot. The
                    // payment label is added only for exactly 月付, and the heating label only for
                    // exactly 集中供暖.
                    holder.price.text = Utils.subZeroAndDot(
                        "" + entity.price
                    )
                    holder.priceUnit.text = "元/月"
                    if (!entity.paymentMethod.isNullOrBlank() && entity.paymentMethod == "月付") tags.add(
                        entity.paymentMethod.toString()
                    )
                    if (!entity.heatingMethod.isNullOrBlank() && entity.heatingMethod != "无" && entity.heatingMethod == "集中供暖") tags.add(
                        entity.heatingMethod.toString()
                    )
                    holder.introduction.text =
                        "${entity.rentingType?.name} | ${entity.houseAcreage}m² | ${entity.residentialName}"
                }
            }
            // Set after the type branches so the labels match this row. Other type values get only
            // the metro label, if any.
            holder.label.adapter = SmallLabelAdapter(tags, Type.SMALL_BLUE)
        }
    }
}
