/*
 * Drives the home screen: it opens the category list screens, sends users to login from the two
 * loan entries when the token is blank, and loads banner ads for the current city. Three paths
 * lead into initBanner: the cached city in onViewCreated, an EventBus location or refresh event,
 * and a pick in the city picker. initBanner fetches the banner data on an IO thread and, back on
 * the main thread, passes the car, house and loan lists to three setup methods. Car and house
 * entries fill horizontal auto-scrolling lists that loop without end past three items, and loan
 * entries fill a paging banner whose caption follows the page. Every request goes into one
 * CompositeDisposable that onDestroy clears, and onDestroy also removes the EventBus registration
 * that onViewCreated adds.
 */
package com.valtabex.android.drqian.ui.homepage

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valtabex.android.drqian.BannerGlideImageLoader
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.ui.DistrictListConsumer
import com.valtabex.android.drqian.ui.DistrictListErrorConsumer
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarActivity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.car.SecondHandCarActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarActivity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseActivity
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity
import com.valtabex.android.drqian.ui.homepage.loan.credit.CreditLoanActivity
import com.valtabex.android.drqian.ui.homepage.loan.mortgage.MortgageLoanActivity
import com.valtabex.android.drqian.ui.login.LoginActivity
import com.valtabex.android.drqian.ui.my.release.loan.LoanDetailsActivity
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.android.drqian.weight.AutoPollRecyclerView
import com.valtabex.android.drqian.weight.ScrollLinearLayoutManager
import com.valtabex.android.drqian.isEventRegistered
import com.valtabex.android.drqian.getLocalCache
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.localCache
import com.valtabex.android.drqian.loge
import com.youth.banner.Banner
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.LocatedCity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast
import org.jetbrains.anko.startActivity

/**
 * 首页
 */
class HomePageFragment : RxBaseLazyFragment() {
    /**
     * Holds every banner and district subscription started here, so onDestroy can drop them in one
     * call.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * City restored from the local cache at view creation. A blank value means nothing was saved,
     * and then no banners are requested until a location event or a pick arrives.
     */
    private var localCityName = ""

    /**
     * Latest car and house banner lists. Each banner response replaces them, and a null field in
     * the response becomes an empty list.
     */
    private var carImages: MutableList<CarBannerEntity> = mutableListOf()
    private var houseImages: MutableList<HouseBannerEntity> = mutableListOf()

    override fun setContentView(): Int {
        return R.layout.fragment_home_page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Guarded because onViewCreated can run again for the same fragment instance, while
        // unregistering happens only in onDestroy. EventBus throws if the same subscriber is
        // registered twice.
        if (!isEventRegistered(this@HomePageFragment)) {
            EventBus.getDefault().register(this@HomePageFragment)
        }
        val topBarLayout = requireView().findViewById<ConstraintLayout>(R.id.topBarLayout)
        setStatusBar(topBarLayout)
        //二手车
        requireView().findViewById<LinearLayout>(R.id.secondHandCarLayout).setOnClickListener {
            requireActivity().startActivity<SecondHandCarActivity>()
        }
        //债权车
        requireView().findViewById<LinearLayout>(R.id.creditorCarLayout).setOnClickListener {
            requireActivity().startActivity<CreditorCarActivity>()
        }
        //库存车
        requireView().findViewById<LinearLayout>(R.id.stockCarLayout).setOnClickListener {
            requireActivity().startActivity<StockCarActivity>()
        }
        //出租房
        requireView().findViewById<LinearLayout>(R.id.rentHouseLayout).setOnClickListener {
            requireActivity().startActivity<RentHouseActivity>()
        }
        //二手房
        requireView().findViewById<LinearLayout>(R.id.secondHandHouseLayout).setOnClickListener {
            requireActivity().startActivity<SaleHouseActivity>()
        }
        //抵押贷款
        requireView().findViewById<LinearLayout>(R.id.mortgageLayout).setOnClickListener {
            // A blank Constant.TOKEN counts as logged out. The user gets a toast and LoginActivity
            // instead of the loan screen.
            if (Constant.TOKEN.isBlank()) {
                requireActivity().toast("请先登录")
                requireActivity().startActivity<LoginActivity>()
                return@setOnClickListener
            }
            requireActivity().startActivity<MortgageLoanActivity>()
        }
        //信用贷款
        requireView().findViewById<LinearLayout>(R.id.creditLoanLayout).setOnClickListener {
            // Same login check as the mortgage entry.
            if (Constant.TOKEN.isBlank()) {
                requireActivity().toast("请先登录")
                requireActivity().startActivity<LoginActivity>()
                return@setOnClickListener
            }
            requireActivity().startActivity<CreditLoanActivity>()
        }
        //选择城市
        requireView().findViewById<LinearLayout>(R.id.cityLayout).setOnClickListener {
            selectedCity()
        }

        requireView().findViewById<AutoPollRecyclerView>(R.id.carBannerRecycler).isFocusable = false
        requireView().findViewById<AutoPollRecyclerView>(R.id.houseBannerRecycler).isFocusable = false
        requireView().findViewById<NestedScrollView>(R.id.scrollView).isFocusable = false

        // The city written by an earlier pick in onPick lets the label and banners appear before
        // any location event arrives.
        localCityName = getLocalCache(Constant.LOCAL_LOCATION_CITY, "")
        if (localCityName.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.cityName).text = localCityName
            initBanner(localCityName)
        }
    }

    /**
     * 初始化 banner 数据
     */
    private fun initBanner(cityName: String) {
        // The subscription is added to compositeDisposable, so a response that arrives after
        // onDestroy is dropped. Errors are only printed, which leaves whatever banners were
        // already showing.
        compositeDisposable.add(
            Api.api().getHomePageBanner(cityName)
                // 在 IO 线程进行网络请求
                .subscribeOn(Schedulers.io())
                // 回到主线程去处理请求到的数据
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { entity ->
                    if (entity != null) {
                        //车辆广告 0车辆 1库存车 2债权车
                        carImages = entity.data.carImages?.toMutableList() ?: mutableListOf()
                        // The static ad image is shown only when the car list is empty, so it
                        // takes the empty carousel's place. The house and loan images below follow
                        // the same rule.
                        requireView().findViewById<ImageView>(R.id.carAd).visibility =
                            if (carImages.isEmpty()) View.VISIBLE else View.GONE
                        initCarBanner(carImages)
                        //房屋广告 0出售 1出租
                        houseImages = entity.data.houseImages?.toMutableList() ?: mutableListOf()
                        requireView().findViewById<ImageView>(R.id.houseAd).visibility =
                            if (houseImages.isEmpty()) View.VISIBLE else View.GONE
                        initHouseBanner(houseImages)
                        //贷款广告
                        val loanImages = entity.data.loanImages
                        requireView().findViewById<ImageView>(R.id.loanAd).visibility =
                            if (loanImages.isNullOrEmpty()) View.VISIBLE else View.GONE
                        initLoanBanner(loanImages!!)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        )
    }

    /**
     * 加载所选城市的区域，供房屋列表的区域筛选
     */
    private fun initDistrict(cityName: String) {
        compositeDisposable.add(
            Api.api().district(cityName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DistrictListConsumer, DistrictListErrorConsumer)
        )
    }

    /**
     * 加载贷款广告
     */
    private fun initLoanBanner(loanImages: List<LoanBannerEntity>) {
        // With no loan entries the placeholder gets a click listener that does nothing and the
        // caption is hidden. The Banner view is not configured in that case.
        if (loanImages.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.loanAd).setOnClickListener { }
            requireView().findViewById<TextView>(R.id.bannerTitle_).visibility = View.GONE
            return
        }
        requireView().findViewById<TextView>(R.id.bannerTitle_).visibility = View.VISIBLE
        //图片集合
        val images = mutableListOf<String>()
        //文字集合
        val bannerTitles: MutableList<String> = mutableListOf()
        //set bannerList

        loanImages.forEach {
            // Null image or description values become empty strings rather than being skipped.
            // This keeps images and bannerTitles index-aligned with loanImages, which the page
            // listener and the click handler both rely on.
            val image = it.image ?: ""
            images.add(image)
            val description = it.description ?: ""
            bannerTitles.add(description)
        }
        // 翻页时显示对应的贷款描述
        requireView().findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The page position indexes bannerTitles directly, so the caption shows the
            // description of the loan on screen.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<TextView>(R.id.bannerTitle_).text = bannerTitles[position]
            }
        })
        // The Banner click callback passes the item position, which picks the loan entry whose id
        // is sent as a Long under "loanId". Pages autoplay with a delay of 3000 between them.
        requireView().findViewById<Banner>(R.id.banner)
            .setImageLoader(BannerGlideImageLoader())
            .setBannerStyle(2)
            .setIndicatorGravity(5)
            .setImages(images)
            .isAutoPlay(true)
            .setOnBannerListener {
                requireActivity().startActivity<LoanDetailsActivity>("loanId" to loanImages[it].id!!.toLong())
            }
            .setDelayTime(3000)
            .start()
    }

    /**
     * 加载房屋广告
     */
    private fun initHouseBanner(houseImages: MutableList<HouseBannerEntity>) {
        // An empty list only gives the house placeholder a click listener that does nothing. The
        // recycler keeps whatever adapter it had before.
        if (houseImages.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.houseAd).setOnClickListener { }
            return
        }
        // The layout manager and adapter are built again on every call, so a refresh for a new
        // city replaces the previous rows instead of adding to them.
        requireView().findViewById<AutoPollRecyclerView>(R.id.houseBannerRecycler).layoutManager = ScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val adapter = HouseBannerAdapter(houseImages)
        // Type 0 opens the sale details and type 1 opens the rent details, each with the id as a
        // Long under "houseId". Any other or null type ignores the click.
        adapter.setOnClickListener { it ->
            when (it.type?.value) {
                0 -> {
                    requireActivity().startActivity<SaleHouseDetailsActivity>("houseId" to it.id!!.toLong())
                }
                1 -> {
                    requireActivity().startActivity<RentHouseDetailsActivity>("houseId" to it.id!!.toLong())
                }
            }
        }
        requireView().findViewById<AutoPollRecyclerView>(R.id.houseBannerRecycler).adapter = adapter
        adapter.notifyDataSetChanged()
        // Auto-scrolling starts only above three entries, the same threshold at which the adapter
        // reports an endless count. With three or fewer the row stays still.
        if (houseImages.size > 3) {
            requireView().findViewById<AutoPollRecyclerView>(R.id.houseBannerRecycler).start()
        }
    }

    /**
     * 加载车辆广告
     */
    private fun initCarBanner(carImages: MutableList<CarBannerEntity>) {
        if (carImages.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.carAd).setOnClickListener { }
            return
        }
        requireView().findViewById<AutoPollRecyclerView>(R.id.carBannerRecycler).layoutManager = ScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val adapter = CarBannerAdapter(carImages)
        // Type 0 opens the car details, 1 the stock car details and 2 the creditor car details,
        // each with the id unchanged under "car_id". Other types ignore the click.
        adapter.setOnClickListener {
            when (it.type?.value) {
                0 -> {
                    requireActivity().startActivity<CarDetailsActivity>("car_id" to it.id!!)
                }
                1 -> {
                    requireActivity().startActivity<StockCarDetailsActivity>("car_id" to it.id!!)
                }
                2 -> {
                    requireActivity().startActivity<CreditorCarDetailsActivity>("car_id" to it.id!!)
                }
            }
        }
        requireView().findViewById<AutoPollRecyclerView>(R.id.carBannerRecycler).adapter = adapter
        adapter.notifyDataSetChanged()
        if (carImages.size > 3) {
            requireView().findViewById<AutoPollRecyclerView>(R.id.carBannerRecycler).start()
        }
    }

    /**
     * Binds car banner entries to item_car_banner rows and forwards row clicks to the listener set
     * through setOnClickListener. While no listener is set, clicks do nothing.
     */
    class CarBannerAdapter(private val list: MutableList<CarBannerEntity>) : RecyclerView.Adapter<CBViewHolder>() {
        private var itemClickListener: ((data: CarBannerEntity) -> Unit)? = null

        fun setOnClickListener(listener: ((data: CarBannerEntity) -> Unit)) {
            this.itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CBViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_banner, parent, false)
            return CBViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Above three entries the adapter reports Int.MAX_VALUE items, so the auto-poll list
            // can keep scrolling. onBindViewHolder wraps the position back into the list: with 5
            // entries, position 12 shows entry 12 % 5 = 2.
            return if (list.size > 3) Int.MAX_VALUE else list.size
        }

        override fun onBindViewHolder(holder: CBViewHolder, position: Int) {
            // The modulo applies only in the endless case. Otherwise the position already lies
            // within the list.
            val carVo = list[if (list.size > 3) position % list.size else position]
            loadImage(carVo.coverImage ?: "", holder.image)
            // Title, factory time and price are written only when non-null.
            carVo.title?.let {
                holder.title.text = it
            }
            carVo.factoryTime?.let {
                holder.productionDate.text = it
            }
            carVo.price?.let {
                // The price text comes from Utils.subZeroAndDot applied to the number's string
                // form, and the unit is always 万 for cars.
                holder.price.text = Utils.subZeroAndDot(it.toString())
                holder.priceUnit.text = "万"
            }
            // The captured entry is the wrapped one, so a click anywhere in the endless list
            // reports the real list element.
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(carVo)
            }
        }
    }

    /**
     * Uses the same item_car_banner layout and CBViewHolder as the car adapter, and follows the
     * same endless-count and wrapping rule. It never sets productionDate.
     */
    class HouseBannerAdapter(private val list: MutableList<HouseBannerEntity>) : RecyclerView.Adapter<CBViewHolder>() {
        private var itemClickListener: ((data: HouseBannerEntity) -> Unit)? = null

        fun setOnClickListener(listener: ((data: HouseBannerEntity) -> Unit)) {
            this.itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CBViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car_banner, parent, false)
            return CBViewHolder(view)
        }

        override fun getItemCount(): Int {
            return if (list.size > 3) Int.MAX_VALUE else list.size
        }

        override fun onBindViewHolder(holder: CBViewHolder, position: Int) {
            val houseVo = list[if (list.size > 3) position % list.size else position]
            loadImage(houseVo.coverImage ?: "", holder.image)
            houseVo.title?.let {
                holder.title.text = it
            }
            // The unit depends on the house type: type 0 is priced in 万, type 1 in 元/月. For any
            // other type the price views are not touched.
            when (houseVo.type?.value) {
                0 -> {
                    houseVo.price?.let {
                        holder.price.text = Utils.subZeroAndDot(it.toString())
                        holder.priceUnit.text = "万"
                    }
                }
                1 -> {
                    houseVo.price?.let {
                        holder.price.text = Utils.subZeroAndDot(it.toString())
                        holder.priceUnit.text = "元/月"
                    }
                }
            }
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(houseVo)
            }
        }
    }

    /**
     * Shared by both banner adapters. It looks up the five item views once per holder, so binding
     * only sets their contents.
     */
    class CBViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val priceUnit: TextView = itemView.findViewById(R.id.price_unit)
        val productionDate: TextView = itemView.findViewById(R.id.production_date)
    }

    /**
     * MAIN thread mode delivers events on the main thread, which the view updates in this handler
     * need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: EventMessage) {
        when (event.state) {
            // A location result reads the city from Constant.SELECTED_CITY, sets the label, then
            // loads both banners and districts.
            EventState.LOCATION_OK -> {
                requireView().findViewById<TextView>(R.id.cityName).text = Constant.SELECTED_CITY
                initBanner(Constant.SELECTED_CITY)
                initDistrict(Constant.SELECTED_CITY)
                GlobalScope.launch {
                }
            }
            // A refresh reloads only the banners for Constant.SELECTED_CITY. The city label and
            // the districts stay as they were.
            EventState.REFRESH_HOMEPAGE -> {
                loge("REFRESH_HOMEPAGE")
                initBanner(Constant.SELECTED_CITY)
                GlobalScope.launch {
                }
            }
        }
    }

    /**
     * 选择城市
     */
    private fun selectedCity() {
        // The located city is built from Constant.FIRST_LOCATION with safe calls, so each field is
        // passed as null when there is no first location.
        CityPicker.from(this).setLocatedCity(
            LocatedCity(
                Constant.FIRST_LOCATION?.city, Constant.FIRST_LOCATION?.province,
                Constant.FIRST_LOCATION?.cityCode
            )
        )
            .setHotCities(Constant.hotCities)
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: City?) {
                    // A null pick is ignored, so the label and banners keep the current city. A
                    // pick is kept and selected as the located-city prompt does.
                    if (data != null) {
                        // The cache key written here is the one onViewCreated reads, so the pick
                        // is restored on the next start.
                        localCache(Constant.LOCAL_LOCATION_CITY, data.name)
                        Constant.SELECTED_CITY = data.name
                        requireView().findViewById<TextView>(R.id.cityName).text = data.name
                        initBanner(data.name)
                        initDistrict(data.name)
                    }
                }

                override fun onLocate() {
                }

                override fun onCancel() {
                }
            }).show()
    }

    /**
     * Unregisters only if registered, the mirror of the check in onViewCreated. clear() disposes
     * any pending banner or district request, so its consumer does not run after this point.
     */
    override fun onDestroy() {
        if (isEventRegistered(this@HomePageFragment)) {
            EventBus.getDefault().unregister(this@HomePageFragment)
        }
        compositeDisposable.clear()
        super.onDestroy()
    }
}
