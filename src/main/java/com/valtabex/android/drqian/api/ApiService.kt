/*
 * Declares the Retrofit contract for the app's main backend. It covers paged car and house
 * listings with filters and their details, and car lookup tables for brand, series, type,
 * emissions, attribute and colour. It also covers submitting, deleting, taking down and refreshing
 * listings, loan and mortgage submissions, intentionMoney, earnestMoney, tailMoney and
 * top-placement payments through WeChat Pay or Alipay, points recharge and profile updates.
 * Retrofit builds each request from the annotations, and every call returns an RxJava Observable
 * of BaseResultEntity, so nothing is sent until the caller subscribes. Paged endpoints take pageNo
 * and return a PageQuery, and submissions take a RequestBody whose content and media type the
 * caller chooses.
 */
package com.valtabex.android.drqian.api

import com.valtabex.android.drqian.base.APKEntity
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.IdEntity
import com.valtabex.android.drqian.base.PageQuery
import com.valtabex.android.drqian.ui.homepage.HomePageBannerEntity
import com.valtabex.android.drqian.ui.homepage.car.CarDetailsEntity
import com.valtabex.android.drqian.ui.homepage.car.CarListEntity
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsEntity
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsEntity
import com.valtabex.android.drqian.ui.homepage.house.RentHouseDetailsEntity
import com.valtabex.android.drqian.ui.homepage.house.RentHouseListEntity
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseDetailsEntity
import com.valtabex.android.drqian.ui.homepage.house.UsedHouseListEntity
import com.valtabex.android.drqian.ui.login.UserResultEntity
import com.valtabex.android.drqian.ui.my.expenses.ExpensesRecordEntity
import com.valtabex.android.drqian.ui.my.integral.IntegralEntity
import com.valtabex.android.drqian.ui.my.release.LoanListEntity
import com.valtabex.android.drqian.ui.my.release.ReleaseHouseEntity
import com.valtabex.qianboshi.core.vo.CalculatorVo
import com.valtabex.qianboshi.core.vo.CarAttributeVo
import com.valtabex.qianboshi.core.vo.CarColorVo
import com.valtabex.qianboshi.core.vo.CarEmissionsVo
import com.valtabex.qianboshi.core.vo.CarSpecVo
import com.valtabex.qianboshi.core.vo.CarTypeVo
import com.valtabex.qianboshi.core.vo.CarVo
import com.valtabex.qianboshi.core.vo.ConsumeRecordVo
import com.valtabex.qianboshi.core.vo.MoneyVo
import com.valtabex.qianboshi.core.vo.PayMoneyVo
import com.valtabex.qianboshi.core.vo.WXConfigVo

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * 验证码
     */
    @GET("api/verficationCode/{phone}")
    fun verficationCode(
        @Path("phone") phone: String
    ): Observable<BaseResultEntity<String>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/register")
    fun register(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Observable<BaseResultEntity<UserResultEntity>>

    /**
     * 验证手机
     */
    @GET("api/verificationPhone")
    fun verificationPhone(
        @Query("phone") phone: String
    ): Observable<BaseResultEntity<Int>>

    /**
     * 忘记密码/修改密码
     */
    @FormUrlEncoded
    @POST("api/changePassword")
    fun changePassword(
        @Field("code") code: String,
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Observable<BaseResultEntity<ConsumeRecordVo>>

    /**
     * 图片上传
     */
    @Multipart
    @POST("api/upload/image")
    fun uploadImage(
        @Part part:
        MultipartBody.Part
    ): Observable<BaseResultEntity<String>>

    /**
     * 批量图片上传
     */
    @Multipart
    @POST("api/upload/images")
    fun uploadImageList(
        @Part part:
        List<MultipartBody.Part>
    ): Observable<BaseResultEntity<String>>

    /**
     * 首页信息
     */

    @GET("api/index/images")
    fun getHomePageBanner(
        @Query("cityName") cityName: String
    ): Observable<BaseResultEntity<HomePageBannerEntity>>

    /**
     * 首页报价试算器
     */
    @GET("api/index/calculator")
    fun getLoanCalculator(): Observable<BaseResultEntity<CalculatorVo>>

    /**
     * 首页录入报价
     */
    @POST("api/index/loanCollection")
    fun getLoanCollection(
        @Query("cityName") cityName: String,
        @Query("mobile") mobile: String,
        @Query("name") name: String,
        @Query("userId") userId: String
    ): Observable<BaseResultEntity<Any>>

    /**
     * 保证金价格
     */

    @GET("api/index/payMoney")
    fun getPayMoney(): Observable<BaseResultEntity<PayMoneyVo>>

    /**
     * 司法债权列表
     * carId品牌，carSpecId车系,carTypeId车型 minPrice最小价格 maxPrice最大价格 ,emissionStandard排放标准
     * 车辆性质 （0: 柴油车 1：汽油车）
     */
    @GET("api/debtCar/all")
    fun getDebtCar(
        @Query("pageNo") pageNo: Int,
        @Query("carId") carId: Long?,
        @Query("carSpecId") carSpecId: Long?,
        @Query("carTypeId") carTypeId: Long?,
        @Query("minPrice") minPrice: Double?,
        @Query("maxPrice") maxPrice: Double?,
        @Query("emissionStandard") emissionStandard: String?,
        @Query("emissionsStr") emissions: String?,
        @Query("type") type: Int?,
        @Query("priceStr") priceStr: String?,
        @Query("cityName") cityName: String?,
        @Query("title") title: String?
    ): Observable<BaseResultEntity<PageQuery<CarListEntity>>>

    /**
     * 司法债权车辆详情
     */
    @GET("api/debtCar/detail/{id}")
    fun getCreditorCarDetails(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<CreditorCarDetailsEntity>>

    /**
     * 车辆详情
     */
    @GET("api/usedCar/detail/{id}")
    fun getCarDetails(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<CarDetailsEntity>>

    /**
     * 实时车辆列表
     * carId品牌，carSpecId车系,carTypeId车型 minPrice最小价格 maxPrice最大价格
     * 车辆性质 （0: 柴油车 1：汽油车）
     */
    @GET("api/usedCar/all")
    fun getUsedCar(
        @Query("pageNo") pageNo: Int,
        @Query("carId") carId: Long?,
        @Query("carSpecId") carSpecId: Long?,
        @Query("carTypeId") carTypeId: Long?,
        @Query("minPrice") minPrice: Double?,
        @Query("maxPrice") maxPrice: Double?,
        @Query("emissionStandard") emissionStandard: String?,
        @Query("emissionsStr") emissions: String?,
        @Query("priceStr") priceStr: String?,
        @Query("cityName") cityName: String?,
        @Query("title") title: String?
    ): Observable<BaseResultEntity<PageQuery<CarListEntity>>>

    /**
     * 现车现车列表
     * carId品牌，carSpecId车系,carTypeId车型 minPrice最小价格 maxPrice最大价格
     * 车辆性质 （0: 柴油车 1：汽油车）
     */
    @GET("api/stockCar/all")
    fun getStockCar(
        @Query("pageNo") pageNo: Int,
        @Query("carId") carId: Long?,
        @Query("carSpecId") carSpecId: Long?,
        @Query("carTypeId") carTypeId: Long?,
        @Query("minPrice") minPrice: Double?,
        @Query("maxPrice") maxPrice: Double?,
        @Query("emissionStandard") emissionStandard: String?,
        @Query("emissionsStr") emissions: String?,
        @Query("priceStr") priceStr: String?,
        @Query("cityName") cityName: String?,
        @Query("title") title: String?
    ): Observable<BaseResultEntity<PageQuery<CarListEntity>>>

    /**
     * 现车现车-详情
     */

    @GET("api/stockCar/detail/{id}")
    fun getStockCarDetails(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<StockCarDetailsEntity>>

    /**
     * 可贷款品牌列表 */
    @GET("api/car/all")
    fun getAllCarBrand(): Observable<BaseResultEntity<List<CarVo>>>

    /**
     * 车系
     */
    @GET("api/car/carSpecs/{carId}")
    fun getCarAllProduct(
        @Path("carId") carId: Long
    ): Observable<BaseResultEntity<List<CarSpecVo>>>

    /**
     * 车型
     */
    @GET("api/car/carTypes/{specId}")
    fun getCarAllType(
        @Path("specId") specId: Long
    ): Observable<BaseResultEntity<List<CarTypeVo>>>

    /**
     * 排放标准
     */
    @GET("api/car/emissions/all")
    fun getCarEmissions(): Observable<BaseResultEntity<List<CarEmissionsVo>>>

    /**
     * 车辆性质
     */
    @GET("api/car/attribute/all")
    fun getCarAttribute(): Observable<BaseResultEntity<List<CarAttributeVo>>>

    /**
     * 车辆颜色
     */
    @GET("api/car/color/all")
    fun getCarColor(): Observable<BaseResultEntity<List<CarColorVo>>>

    /**
     * 提交司法债权车辆
     */
    @POST("api/debtCar/add")
    fun addDebtCar(@Body requestBody: RequestBody): Observable<BaseResultEntity<IdEntity>>

    /**
     * 提交现车
     */
    @POST("api/stockCar/add")
    fun addStockCar(@Body requestBody: RequestBody): Observable<BaseResultEntity<IdEntity>>

    /**
     * 提交租房
     */
    @POST("api/rentingHouse/add")
    fun addRentHouse(@Body requestBody: RequestBody): Observable<BaseResultEntity<IdEntity>>

    /**
     * 提交二手车
     */
    @POST("api/usedCar/add")
    fun addUsedCar(@Body requestBody: RequestBody): Observable<BaseResultEntity<IdEntity>>

    /**
     * 提交实时房源
     */
    @POST("api/usedHouse/add")
    fun addUsedHouse(@Body requestBody: RequestBody): Observable<BaseResultEntity<IdEntity>>

    /**
     * 版本检测
     */
    @GET("api/index/apk")
    fun checkVersion(): Observable<BaseResultEntity<APKEntity>>

    /**
     *修改个人信息
     */
    @POST("api/myInfo/updateInfo")
    fun updateInfo(@Body requestBody: RequestBody): Observable<BaseResultEntity<UserResultEntity>>

    /**
     * 车辆品牌联想列表
     */
    @GET("api/car/associate")
    fun carSearch(@Query("name") name: String): Observable<BaseResultEntity<List<String>>>

    /**
     * 城市区域列表
     */
    @GET("api/house/district")
    fun district(@Query("cityName") cityName: String?): Observable<BaseResultEntity<List<String>>>


    /**
     * 删除司法车辆
     */
    @POST("api/debtCar/delete/{id}")
    fun deleteDebtCar(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 删除现车车辆
     */
    @POST("api/stockCar/delete/{id}")
    fun deleteStockCar(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>


    /**
     * 删除二手车车辆
     */
    @POST("api/usedCar/delete/{id}")
    fun deleteUsedCar(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 删除租房
     */
    @POST("api/rentingHouse/delete/{id}")
    fun deleteRentingHouse(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 实时房源删除
     */
    @POST("api/usedHouse/delete/{id}")
    fun deleteUsedHouse(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 删除借贷信息
     */
    @POST("api/loan/delete/{id}")
    fun deleteLoan(
        @Path("id") id: Long
    ): Observable<BaseResultEntity<String>>

    /**
     * 借贷详情
     */

    @GET("api/loan/detail/{id}")
    fun getLoanDetails(
        @Path("id") id: Long
    ): Observable<BaseResultEntity<LoanListEntity>>

    /**
     * 发布借贷
     */
    @POST("api/loan/add")
    fun releaseLoan(@Body requestBody: RequestBody): Observable<BaseResultEntity<String>>

    /**
     * 司法车辆下架
     */

    @POST("api/debtCar/lowerShelf/{id}")
    fun lowerShelfDebtCar(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 现车车辆下架
     */
    @POST("api/stockCar/lowerShelf/{id}")
    fun lowerShelfStockCar(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>


    /**
     * 二手车车辆下架
     */
    @POST("api/usedCar/lowerShelf/{id}")
    fun lowerShelfUsedCar(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 租房下架
     */
    @POST("api/rentingHouse/lowerShelf/{id}")
    fun lowerShelfRentingHouse(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 实时房源下架
     */
    @POST("api/usedHouse/lowerShelf/{id}")
    fun lowerShelfUsedHouse(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<String>>


    /**
     *借贷下架
     */
    @POST("api/loan/lowerShelf/{id}")
    fun lowerShelfLoan(
        @Path("id") id: Long
    ): Observable<BaseResultEntity<String>>

    /**
     * 意见反馈
     */
    @POST("api/myInfo/feedBack")
    fun feedBack(@Body requestBody: RequestBody): Observable<BaseResultEntity<String>>

    /**
     * 列表支付审核中的保证金 未完成的尾款 入账记录0进行中1完成
     */

    @GET("api/order/intentionMoney")
    fun intentionMoneyList(
        @Query("pageNo") pageNo: Int,
        @Query("userType") userType: Int
    ): Observable<BaseResultEntity<PageQuery<ExpensesRecordEntity>>>

    /**
     *列表支付审核中的保证金 未完成的尾款 入账记录0进行中1完成
     */
    @GET("api/order/earnestMoney")
    fun earnestMoneyList(
        @Query("pageNo") pageNo: Int,
        @Query("userType") userType: Int
    ): Observable<BaseResultEntity<PageQuery<ExpensesRecordEntity>>>


    /**
     * 已完成的订单
     */

    @GET("api/order/complete")
    fun completeList(
        @Query("pageNo") pageNo: Int,
        @Query("userType") userType: Int
    ): Observable<BaseResultEntity<PageQuery<ExpensesRecordEntity>>>

    /**
     * 我的收益
     */
    @GET("api/myInfo/consumeRecord")
    fun getConsumeRecord(
        @Query("pageNo") pageNo: Int,
        @Query("userType") userType: Int
    ): Observable<BaseResultEntity<PageQuery<ExpensesRecordEntity>>>

    /**
     * 交保证金微信
     */

    @POST("api/wxPay/add/intentionMoney")
    fun intentionMoneyWithWechatPay(
        @Query(
            "id"
        ) id: Long?,
        @Query("money") money: Double?,
        @Query("prodouctType") prodouctType: Int?
    ): Observable<BaseResultEntity<WXConfigVo>>

    /**
     * 支付定金 微信
     */
    @POST("api/wxPay/add/earnestMoney")
    fun earnestMoneyWithWechatPay(
        @Query("id") id: Long?,
        @Query("money") money: Double?,
        @Query("prodouctType") prodouctType: Int?
    ): Observable<BaseResultEntity<WXConfigVo>>

    /**
     * 交保证金阿里
     */

    @POST("api/alipay/add/intentionMoney")
    fun intentionMoneyWithAlipay(
        @Query(
            "id"
        ) id: Long?,
        @Query("money") money: Double?,
        @Query("prodouctType") prodouctType: Int?
    ): Observable<BaseResultEntity<String>>

    /**
     * 支付定金 阿里
     */
    @POST("api/alipay/add/earnestMoney")
    fun earnestMoneyWithAlipay(
        @Query("id") id: Long?,
        @Query("money") money: Double?,
        @Query("prodouctType") prodouctType: Int?
    ): Observable<BaseResultEntity<String>>

    /**
     * 积分明细
     */
    @GET("api/myInfo/integral")
    fun getIntegralList(
        @Query("pageNo") pageNo: Int
    ): Observable<BaseResultEntity<IntegralEntity>>

    /**
     * 充值积分 微信支付
     */
    @POST("api/wxPay/recharge")
    fun rechargeIntegralWithWechatPay(
        @Query("integral") integral: Int, @Query(
            "money"
        ) money: Double
    ): Observable<BaseResultEntity<WXConfigVo>>

    /**
     * 充值积分 阿里支付
     */
    @POST("api/alipay/recharge")
    fun rechargeIntegralWithAliPay(
        @Query("integral") integral: Int, @Query(
            "money"
        ) money: Double
    ): Observable<BaseResultEntity<String>>

    /**
     * 支付联系电话
     */

    @GET("api/order/integral")
    fun payIntegral(@Query("phone") phone: String): Observable<BaseResultEntity<UserResultEntity>>

    /**
     * 房源联想列表
     */
    @GET("api/house/associate")
    fun houseSearch(
        @Query("name") name: String,
        @Query("type") type: Int
    ): Observable<BaseResultEntity<List<String>>>

    /**
     * 区域 租房列表
     */
    @GET("api/rentingHouse/all")
    fun getRentHouseList(
        @Query("pageNo") pageNo: Int,
        @Query("cityName") cityName: String?,
        @Query("region") region: String?,
        @Query("decorationDegree") decorationDegree: String?,
        @Query("maxPrice") maxPrice: Double?,
        @Query("minPrice") minPrice: Double?,
        @Query("orientation") orientation: String?,
        @Query("room") room: String?,
        @Query("priceStr") priceStr: String?,
        @Query("isElevator") isElevator: Boolean?,
        @Query("rentingTypeStr") rentingTypeStr: String?,
        @Query("residentialName") residentialName: String?
    ): Observable<BaseResultEntity<PageQuery<RentHouseListEntity>>>

    /**
     * 租房详情
     *
     */
    @GET("api/rentingHouse/detail/{id}")
    fun getRentingHouseDetails(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<RentHouseDetailsEntity>>


    /**
     * 实时房源列表
     */
    @GET("api/usedHouse/all")
    fun getUsedHouseList(
        @Query("pageNo") pageNo: Int,
        @Query("cityName") cityName: String?,
        @Query("region") region: String?,
        @Query("housePurpose") housePurpose: String?,
        @Query("maxPrice") maxPrice: Double?,
        @Query("minPrice") minPrice: Double?,
        @Query("orientation") orientation: String?,
        @Query("room") room: String?,
        @Query("priceStr") priceStr: String?,
        @Query("houseAcreageStr") houseAcreageStr: String?,
        @Query("decorationDegree") decorationDegree: String?,
        @Query("residentialName") residentialName: String?
    ): Observable<BaseResultEntity<PageQuery<UsedHouseListEntity>>>

    /**
     * 房源详情
     */
    @GET("api/usedHouse/detail/{id}")
    fun getUsedHouseDetails(
        @Path("id") id: Int
    ): Observable<BaseResultEntity<UsedHouseDetailsEntity>>

    /**
     * 专题提交 住房抵押贷款
     */
    @POST("api/mortgage/house/add")
    fun addHouseMortgageLoan(@Body requestBody: RequestBody): Observable<BaseResultEntity<String>>

    /**
     * 专题提交      土地抵押贷款
     */
    @POST("api/mortgage/land/add")
    fun addLandMortgageLoan(@Body requestBody: RequestBody): Observable<BaseResultEntity<String>>

    /**
     * 专题提交         证券抵押贷款
     */
    @POST("api/mortgage/securities/add")
    fun addSecuritiesMortgageLoan(@Body requestBody: RequestBody): Observable<BaseResultEntity<String>>

    /**
     * 专题提交        车辆抵押贷款
     */
    @POST("api/mortgage/car/add")
    fun addCarMortgageLoan(@Body requestBody: RequestBody): Observable<BaseResultEntity<String>>

    /**
     * 专题提交         信用贷款
     */
    @POST("api/mortgage/creditLoan/add")
    fun addCreditLoan(@Body requestBody: RequestBody): Observable<BaseResultEntity<String>>

    /**
     * 发布的借贷
     */
    @GET("api/myInfo/releaseLoan")
    fun getReleaseLoan(
        @Query("pageNo") pageNo: Int,
        @Query("type") type: Int
    ): Observable<BaseResultEntity<PageQuery<LoanListEntity>>>

    /**
     * 发布的车辆
     *type 车辆类型 所有0司法1现车2二手3租赁
     */
    @GET("api/myInfo/releaseCar")
    fun getReleaseCar
                (
        @Query("pageNo") pageNo: Int,
        @Query("type") type: Int
    ): Observable<BaseResultEntity<PageQuery<CarListEntity>>>

    /**
     * 发布的房源
     *type 房源类型 所有0自营1租赁2司法3实时
     */
    @GET("api/myInfo/releaseHouse")
    fun getReleaseHouse
                (
        @Query("pageNo") pageNo: Int,
        @Query("type") type: Int
    ): Observable<BaseResultEntity<PageQuery<ReleaseHouseEntity>>>

    /**
     * 刷新车辆时间
     *  ，type 车辆类型 所有0司法1现车2二手3租赁
     */
    @POST("api/myInfo/upperShelf")
    fun upperShelf(
        @Query("productId") productId: Int,
        @Query("type") type: Int
    ): Observable<BaseResultEntity<String>>

    /**
     * 置顶 支付宝
     */
    @POST("api/alipay/top")
    fun setTopWithAlipay(
        @Query("id") id: Int,
        @Query("prodouctType") prodouctType: Int, @Query("money") money: Double, @Query(
            "day"
        ) day: Int
    ): Observable<BaseResultEntity<String>>


    /**
     *置顶  微信
     */
    @POST("api/wxPay/top")
    fun setTopWithWechatPay(
        @Query("id") id: Int,
        @Query("prodouctType") prodouctType: Int,
        @Query("money") money: Double,
        @Query("day") day: Int
    ): Observable<BaseResultEntity<WXConfigVo>>

    /**
     * 支付保证金获取对应价格
     */

    @GET("api/order/payMoney")
    fun getOrderPayMoney(
        @Query("id") id: Int,
        @Query("prodouctType") prodouctType: Int, @Query(
            "type"
        ) type: Int
    ): Observable<BaseResultEntity<MoneyVo>>

    /**
     * 尾款
     */
    @POST("api/alipay/add/tailMoney")
    fun tailMoneyWithAliPay(
        @Query("id") id: Int,
        @Query("prodouctType") prodouctType: Int,
        @Query("money") money: Double
    ): Observable<BaseResultEntity<String>>

    /**
     * 尾款 微信
     */
    @POST("api/wxPay/add/tailMoney")
    fun tailMoneyWithWechatPay(
        @Query("id") id: Int,
        @Query("prodouctType") prodouctType: Int,
        @Query("money") money: Double
    ): Observable<BaseResultEntity<WXConfigVo>>

    /**
     * 提交预期价格
     */
    @POST("api/order/expectedPrice")
    fun expectedPrice(
        @Query("type") type: Int,
        @Query("productId") productId: Int,
        @Query("expectedPrice") expectedPrice: String
    ): Observable<BaseResultEntity<String>>
}
