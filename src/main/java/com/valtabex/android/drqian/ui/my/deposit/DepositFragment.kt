/*
 * Shows a paged list of deposit records for the product type passed in the arguments, with
 * pull-to-refresh and more pages loaded while scrolling. onViewCreated sets up the refresh layout
 * and list, then calls onRefresh, which resets pageNo and dataList and calls getData. getData
 * requests one page on the io scheduler and handles the result on the main thread, appending rows
 * through loadMore. The fragment and EarnestMoneyAdapter share the one dataList, so positions
 * reported by adapter clicks index straight into it to open PayActivity or a detail screen.
 * Subscriptions go into compositeDisposable, which onDestroy clears.
 */
package com.valtabex.android.drqian.ui.my.deposit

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
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity
import com.valtabex.android.drqian.ui.my.expenses.ExpensesRecordEntity
import com.valtabex.android.drqian.ui.my.pay.PayActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.ProductType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_deposit.*
import org.jetbrains.anko.support.v4.startActivity

class DepositFragment : RxBaseLazyFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * newInstance is what stores TYPE in the arguments; getData and initRecyclerView read it with
     * arguments!!, so the fragment depends on being built here. The adapter shows the pay-tail
     * button for type 0 and hides it for 1.
     */
    companion object {
        private const val TYPE = "type"
        fun newInstance(type: Int): DepositFragment {
            val fragment = DepositFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Number of the last page requested; 0 means no page has been asked for yet.
     */
    private var pageNo = 0

    private lateinit var adapter: EarnestMoneyAdapter

    private var mIsFirstTouchedBottom = false

    /**
     * The same list instance is handed to EarnestMoneyAdapter, so clearing or appending here
     * changes what the adapter shows once it is notified.
     */
    private val dataList = mutableListOf<ExpensesRecordEntity>()

    /**
     * 注意不是装饰者设计模式
     */
    private val compositeDisposable = CompositeDisposable()

    override fun setContentView(): Int {
        return R.layout.fragment_deposit
    }

    /**
     * initRecyclerView has to run before onRefresh, because onRefresh calls notifyDataSetChanged
     * on the lateinit adapter and would throw if it were not yet assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()
        initRecyclerView()
        onRefresh()//进入页面自动加载一次
    }


    private fun getData() {
        // pageNo is raised before the call, so the first request after onRefresh asks for page 1.
        // A failed request lowers it again, so the next load asks for the same page.
        pageNo++
        refreshLayout?.isRefreshing = true
        // The type from the arguments goes with every page request, so each instance only lists
        // its own kind of record.
        val disposable = Api.api().earnestMoneyList(pageNo, arguments!!.getInt(TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    //请求成功
                    stopRefresh()
                    // A null body, null data or empty page only shows the placeholder when nothing
                    // has been loaded yet, and pageNo stays raised, so the next scroll load asks
                    // for the following page.
                    if (it != null) {
                        if (it.data != null) {
                            val data = it.data!!.list
                            if (data.isNotEmpty()) {
                                // Any page with rows hides the placeholder, including one left
                                // visible by an earlier empty response.
                                noData.visibility = View.GONE
                                loadMore(data)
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
                }, {
                    //请求失败
                    pageNo--
                    if (dataList.isEmpty()) noData.visibility = View.VISIBLE
                    stopRefresh()
                    loge("${it.message}")
                })
        // Keeping the subscription here lets onDestroy dispose it, so a late response does not
        // touch the views of a destroyed fragment.
        compositeDisposable.add(disposable)//注意不是装饰者设计模式
    }

    /**
     * The adapter holds this same list, so appending here is what makes the new rows reachable; the
     * adapter is then told of the inserted rows.
     */
    private fun loadMore(data: List<ExpensesRecordEntity>) {
        for (item in data) {
            dataList.add(item)
        }
        // The inserted range starts at the old size: with 20 rows already shown and a page of 10,
        // dataList reaches 30 and rows 20 to 29 are reported as inserted.
        adapter.notifyItemRangeInserted(dataList.size - data.size, data.size)
    }

    private fun initRefreshLayout() = refreshLayout?.apply {
        measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        //设置主题颜色
        setColorSchemeColors(this@DepositFragment.resources.getColor(R.color.colorPrimary))
        //添加刷新监听
        setOnRefreshListener(this@DepositFragment)
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        val type = arguments!!.getInt(TYPE)
        adapter = EarnestMoneyAdapter(dataList, type)
        recyclerView.adapter = adapter
        // The pay-tail button opens PayActivity for that row, passing its id, the value of its
        // product type, and type 2.
        adapter.setOnPayTailClickListener {
            val orderId = dataList[it].id!!
            val productType = dataList[it].type!!
            startActivity<PayActivity>(
                    "orderId" to orderId,
                    "productType" to productType.value,
                    "type" to 2
            )
        }
        adapter.setOnClickListener {
            val productType = dataList[it].type!!
            // Only the five listed product types open a screen; any other value does nothing. Car
            // types pass the id unchanged as car_id, while house types convert it to Long under
            // houseId.
            when (productType.value) {
                ProductType.ERSHOUCHE.value -> {
                    val carId = dataList[it].id!!
                    startActivity<CarDetailsActivity>("car_id" to carId)
                }
                ProductType.KUCUNCHE.value -> {
                    val carId = dataList[it].id!!
                    startActivity<StockCarDetailsActivity>("car_id" to carId)
                }
                ProductType.ZHAIQUANCHE.value -> {
                    val carId = dataList[it].id!!
                    startActivity<CreditorCarDetailsActivity>("car_id" to carId)
                }
                ProductType.ERSHOUFANG.value -> {
                    val houseId = dataList[it].id!!.toLong()
                    startActivity<SaleHouseDetailsActivity>("houseId" to houseId)
                }
                ProductType.ZUFANG.value -> {
                    val houseId = dataList[it].id!!.toLong()
                    startActivity<RentHouseDetailsActivity>("houseId" to houseId)
                }
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //判断是否到底
                if (linearLayoutManager.findLastVisibleItemPosition() > adapter.itemCount - 10) {
                    //刷新时不可加载更多，否则刷新和加载更多一起，页面数据累加重复
                    val refreshing = refreshLayout?.isRefreshing
                    if (refreshing!!) {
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
    }

    private fun stopRefresh() {
        // The indicator is cleared 800 ms after the response, not at once. Because the scroll
        // listener reads isRefreshing, no further page is requested during that time.
        refreshLayout?.postDelayed({ refreshLayout?.isRefreshing = false }, 800)
    }

    /**
     * Called both on first show and by the swipe gesture. Clearing and notifying before getData
     * removes the old rows at once, and resetting pageNo to 0 makes getData request page 1.
     */
    override fun onRefresh() {
        pageNo = 0
        dataList.clear()
        adapter.notifyDataSetChanged()
        getData()
    }

    /**
     * clear disposes every subscription collected so far, so pending requests stop delivering
     * results.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * Binds each ExpensesRecordEntity to a row and reports clicks back by position. list is the
     * fragment's dataList, and type only decides whether the pay-tail button is shown.
     */
    class EarnestMoneyAdapter constructor(
            private val list: MutableList<ExpensesRecordEntity>,
            private val type: Int
    ) :
            RecyclerView.Adapter<EarnestMoneyViewHolder>() {

        private var itemClickListener: ((Int) -> Unit)? = null
        private var itemPayTailClickListener: ((Int) -> Unit)? = null

        /**
         * Every row uses the one item_car_deposit layout; there is a single view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EarnestMoneyViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_car_deposit, parent, false)
            return EarnestMoneyViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: EarnestMoneyViewHolder, position: Int) {
            val earnestMoneyEntity = list[position]
            loadImage(earnestMoneyEntity.coverImage ?: "", holder.image)
            earnestMoneyEntity.run {
                holder.run {
                    if (earnestMoneyEntity.title != null) holder.title.text = earnestMoneyEntity.title
                    if (paymentPrice != null) {
                        // Rental deposits are shown in 元 with the number passed through
                        // Utils.subZeroAndDot. Every other type shows 10000 and more divided as 万.
                        holder.price.text = if (earnestMoneyEntity.type?.name!="租房" && paymentPrice!! >= 10000){
                            "定金" + Utils.subZeroAndDot((paymentPrice!! / 10000).toString()) + "万"
                        }else{
                            "定金" + Utils.subZeroAndDot(paymentPrice!!.toString())+"元"
                        }
                    }
                    // Both listeners are set again on each bind and pass the position captured at
                    // that bind. The fragment's callbacks then read dataList at that index.
                    itemView.setOnClickListener {
                        itemClickListener?.invoke(position)
                    }
                    payTail.setOnClickListener {
                        itemPayTailClickListener?.invoke(position)
                    }
                    // The rental type name is shown as 出租房, and every other type shows its own
                    // name.
                    holder.tag.text = if (earnestMoneyEntity.type?.name == "租房") "出租房" else earnestMoneyEntity.type?.name
                    // A recycled holder may come from a stock or debt car row, which hides the
                    // summary and shows the label.
                    holder.introduction.visibility = View.VISIBLE
                    holder.labelLayout.visibility = View.GONE
                    // Each product type picks its tag colour and chooses between the introduction
                    // text and the label card; a type not listed keeps the reset state set just
                    // above.
                    when (earnestMoneyEntity.type?.value) {
                        ProductType.ERSHOUCHE.value -> {
                            holder.tag.setBackgroundResource(R.color.color63c)
                            val sb = StringBuilder()
                            // A null mileage is formatted as 0.0. The unit and registration text
                            // are appended only when upBrandTime is present, so without it the row
                            // shows just the formatted number.
                            sb.append(formatWAN(earnestMoneyEntity.mileage?.toDouble()?:0.0))
                            if (earnestMoneyEntity.upBrandTime != null) {
                                sb.append("万公里 | " + earnestMoneyEntity.upBrandTime + "上牌")
                            }
                            holder.introduction.text = sb.toString()
                        }
                        ProductType.KUCUNCHE.value -> {
                            holder.tag.setBackgroundResource(R.color.ff81)
                            // The year is the part of factoryTime before the first dash, so
                            // 2018-05-01 shows as 2018年产. A null factoryTime leaves only 年产.
                            val year = earnestMoneyEntity.factoryTime?.split("-")
                            holder.labelLayout.visibility = View.VISIBLE
                            holder.label.text = (year?.get(0) ?: "") + "年产"
                            // INVISIBLE keeps the introduction's space in the layout while the
                            // label card is shown.
                            holder.introduction.visibility = View.INVISIBLE
                        }
                        ProductType.ZHAIQUANCHE.value -> {
                            holder.tag.setBackgroundResource(R.color.red)
                            holder.labelLayout.visibility = View.VISIBLE
                            holder.label.text = earnestMoneyEntity.attribute ?: ""
                            holder.introduction.visibility = View.INVISIBLE
                        }
                        ProductType.ERSHOUFANG.value -> {
                            holder.tag.setBackgroundResource(R.color.color63c)
                            holder.labelLayout.visibility = View.GONE
                            holder.label.text = earnestMoneyEntity.attribute ?: ""
                            holder.introduction.text = earnestMoneyEntity.room.toString() +
                                    earnestMoneyEntity.parlour.toString() +
                                    " | " +
                                    earnestMoneyEntity.houseAcreage.toString() +
                                    "平" +
                                    " | " +
                                    earnestMoneyEntity.residentialName
                        }
                        ProductType.ZUFANG.value -> {
                            holder.tag.setBackgroundResource(R.color.color63c)
                            holder.labelLayout.visibility = View.GONE
                            // Rental rows show the renting type name, the area in m² and the
                            // residential name, separated by " | ".
                            holder.introduction.text = "${earnestMoneyEntity.rentingType?.name}" + " | " +
                                    earnestMoneyEntity.houseAcreage.toString() +
                                    "m²" +
                                    " | " +
                                    earnestMoneyEntity.residentialName
                        }
                    }
                }
            }
            // Only 0 and 1 set the button, so any other type leaves the visibility the recycled or
            // freshly inflated row already had.
            when (type) {
                0 -> {
                    holder.payTail.visibility = View.VISIBLE
                }
                1 -> {
                    holder.payTail.visibility = View.GONE
                }
            }
        }

        /**
         * Holds one callback; calling this again replaces the previous one.
         */
        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        fun setOnPayTailClickListener(listener: (position: Int) -> Unit) {
            itemPayTailClickListener = listener
        }

    }

    /**
     * Finds each child view once when the row is created, so binding reuses the same references.
     */
    class EarnestMoneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val introduction: TextView = itemView.findViewById(R.id.introduction)
        val labelLayout: CardView = itemView.findViewById(R.id.label_layout)
        val label: TextView = itemView.findViewById(R.id.label)
        val payTail: TextView = itemView.findViewById(R.id.pay_tail)
        val tag: TextView = itemView.findViewById(R.id.tag)
    }

}
