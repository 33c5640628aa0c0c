package com.valtabex.android.drqian

import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtabex.android.drqian.base.ProvinceEntity
import com.valtabex.android.drqian.ui.homepage.car.CarConfigurationEntity
import com.valtabex.android.drqian.ui.homepage.house.HouseConfigEntity
import com.valtabex.android.drqian.ui.login.AccessTokenEntity
import com.valtabex.android.drqian.ui.login.UserResultEntity
import com.valtabex.android.drqian.utils.ProvinceUtil
import com.valtabex.qianboshi.core.vo.PayMoneyVo
import com.zaaach.citypicker.model.HotCity

/**
 * App-wide state, settings and the fixed option lists of the pickers and filters.
 */
object Constant {

    /**
     * The app's server and WeChat's sign-in server. Each is read once from a system property,
     * so a start or a test can point the app at another server; the default is the real address.
     */
    val BASE_URL: String = System.getProperty("drqian.server", "https://api.service.example/")
    val WECHAT_BASE_URL: String = System.getProperty("drqian.wechat", "https://api.weixin.qq.com/sns/")

    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    const val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    /** SharedPreferences key of the city the user last chose. */
    const val LOCAL_LOCATION_CITY = "local_location_city"

    /** Sent as Authorization; set from the login answer's header. */
    var TOKEN: String = ""
    var USER: UserResultEntity? = null
    var login: Boolean = false
    var SELECTED_CITY: String = getLocalCache(LOCAL_LOCATION_CITY, "")
    var FIRST_LOCATION: AMapLocation? = null
    var LOCATION: AMapLocation? = null
    var WECHAT_RESULT: AccessTokenEntity? = null
    var PAY_MONEY: PayMoneyVo? = null

    const val PAY_CALL_PHONE_HINT_TEXT = "查看卖家电话需支付50积分，确定支付吗?"

    fun FREE_CALL_PHONE_HINT_TEXT(integral: Int): String =
        "查看卖家电话需支付50积分，您当前积分为${integral}，请先充值积分，或免费拨打加盟商电话"

    /** An AMap static map of [location] ("longitude,latitude") with a marker. */
    fun getMapStaticUrl(location: String, name: String): String =
        "https://restapi.amap.com/v3/staticmap?location=$location&zoom=15&size=750*300" +
                "&markers=mid,,A:$location&labels=$name,2,0,16,0xFFFFFF,0x008000:$location"

    // Filled at start from the server.
    val carAttributes: MutableList<String> = mutableListOf()
    val carColorList: MutableList<String> = mutableListOf()
    val defaultDistrictList: MutableList<String> = mutableListOf("不限地区")

    /** The used car's statuses picked in CarStatusAdapter. */
    val carStatusSelectedList: MutableList<String> = mutableListOf()
    val carStatusList: MutableList<String> =
        mutableListOf("无事故", "无泡水", "无火烧", "原版原漆", "一手车", "4S店保养", "手续齐全", "可按揭")

    val carConfigurationList: List<CarConfigurationEntity> = listOf(
        CarConfigurationEntity("天窗", R.mipmap.icon_config_sunroof),
        CarConfigurationEntity("倒车影像", R.mipmap.icon_config_camera),
        CarConfigurationEntity("导航", R.mipmap.icon_config_navigation),
        CarConfigurationEntity("真皮座椅", R.mipmap.icon_config_leather),
        CarConfigurationEntity("定速巡航", R.mipmap.icon_config_cruise),
        CarConfigurationEntity("无钥匙进入", R.mipmap.icon_config_keyless)
    )
    val carConfigurationNameList: MutableList<String> =
        carConfigurationList.map { it.configurationName }.toMutableList()

    val houseConfigList: List<HouseConfigEntity> = listOf(
        HouseConfigEntity("床", R.mipmap.icon_house_bed),
        HouseConfigEntity("衣柜", R.mipmap.icon_house_wardrobe),
        HouseConfigEntity("空调", R.mipmap.icon_house_air),
        HouseConfigEntity("电视", R.mipmap.icon_house_tv),
        HouseConfigEntity("冰箱", R.mipmap.icon_house_fridge),
        HouseConfigEntity("洗衣机", R.mipmap.icon_house_washer),
        HouseConfigEntity("热水器", R.mipmap.icon_house_heater),
        HouseConfigEntity("宽带", R.mipmap.icon_house_wifi)
    )
    val rentHouseConfigurationList: MutableList<String> =
        houseConfigList.map { it.name }.toMutableList()

    /** Index 0 is equal instalments, 1 equal principal, as the calculators branch on it. */
    val repayment: MutableList<String> = mutableListOf("等额本息", "等额本金")
    val firstPickList: MutableList<String> = (1..6).map { "${it}室" }.toMutableList()
    val secondPickList: MutableList<String> = (0..4).map { "${it}厅" }.toMutableList()
    val thirdPickList: MutableList<String> = (0..4).map { "${it}卫" }.toMutableList()
    val isWithoutSelect: MutableList<String> = mutableListOf("有", "无")
    val orientationList: MutableList<String> =
        mutableListOf("东", "南", "西", "北", "东南", "东北", "西南", "西北", "南北", "东西")
    val emissionsList: MutableList<String> =
        mutableListOf("1.0L", "1.2L", "1.4T", "1.5L", "1.6L", "1.8T", "2.0L", "2.0T", "2.5L", "3.0T")
    val emissionStandardList: MutableList<String> = mutableListOf("国三", "国四", "国五", "国六")
    val downPaymentList: MutableList<String> =
        mutableListOf("1成", "2成", "3成", "4成", "5成", "6成", "7成")
    /** Index + 1 is the sex code: 1 male, 2 female. */
    val genderList: MutableList<String> = mutableListOf("男", "女")
    val heatingMethodList: MutableList<String> = mutableListOf("集中供暖", "自供暖", "无")
    val decorationDegreeList: MutableList<String> = mutableListOf("毛坯", "简装", "精装", "豪装")
    /** Index is the RentingHouseType value. */
    val rentHouseTypes: MutableList<String> = mutableListOf("整租", "合租", "短租")
    val waterMethodList: MutableList<String> = mutableListOf("民水", "商水")
    val electricMethodList: MutableList<String> = mutableListOf("民电", "商电")
    val transferList: MutableList<String> = mutableListOf("未过户", "过户一次", "过户两次", "过户三次及以上")
    val tradingRightList: MutableList<String> = mutableListOf("商品房", "经济适用房", "房改房", "动迁房")
    val propertyRightList: MutableList<String> = mutableListOf("个人产权", "共有产权", "单位产权")
    val paymentMethodList: MutableList<String> = mutableListOf("押一付一", "押一付三", "半年付", "年付")
    val mortgageTypes: MutableList<String> = mutableListOf("银行抵押", "金融公司抵押", "个人抵押")
    val lookHouseList: MutableList<String> = mutableListOf("随时看房", "周末看房", "预约看房")
    val houseTermList: MutableList<String> = mutableListOf("40年", "50年", "70年")
    val housePurposeList: MutableList<String> = mutableListOf("住宅", "商住", "商铺", "写字楼")
    val businessTaxExemption: MutableList<String> = mutableListOf("满两年", "满五年", "不满两年")
    val franchiseeTypes: MutableList<String> = mutableListOf("车辆类", "房屋类", "贷款类")

    /** The letters of the brand index; CarVo.bfirstletter is one of them. */
    val indexArray: Array<String> = ('A'..'Z').map { it.toString() }.toTypedArray()

    /** Provinces with their cities and areas, read once from the assets file. */
    val provinceList: List<ProvinceEntity> by lazy {
        Gson().fromJson<List<ProvinceEntity>>(ProvinceUtil.getJson(), object : TypeToken<List<ProvinceEntity>>() {}.type)
    }

    val hotCities: List<HotCity> = listOf(
        HotCity("北京", "北京", "101010100"),
        HotCity("上海", "上海", "101020100"),
        HotCity("广州", "广东", "101280101"),
        HotCity("深圳", "广东", "101280601"),
        HotCity("哈尔滨", "黑龙江", "101050101"),
        HotCity("杭州", "浙江", "101210101")
    )
}
