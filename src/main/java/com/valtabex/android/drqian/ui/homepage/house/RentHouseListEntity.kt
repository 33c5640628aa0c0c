package com.valtabex.android.drqian.ui.homepage.house

import com.valtabex.android.drqian.base.Enum

/**
 * Every field is nullable and defaults to null, so an entry with missing values still builds;
 * readers must null-check each, including room, parlour and toilet typed Any.
 */
data class RentHouseListEntity(
    var id: Long? = null,
    var createTime: String? = null,//	发帖时间
    var updateTime: String? = null,//	刷新时间
    var title: String? = null,//	发帖标题
    var price: Double? = null,//	租金
    var upEndTime: String? = null,//	自动刷帖终止时间
    var coverImage: String? = null,//	房屋封面
    var isTop: Boolean? = null,//	是否置顶
    var houseAcreage: Int? = null,//	房屋面积
    var payStatus: Enum? = null,//	是否缴费
    var room: Any? = null,//	房屋户型	房间
    var parlour: Any? = null,//	厅
    var toilet: Any? = null,//	卫
    var orientation: String? = null,//	房屋朝向
    var metro: String? = null,//	临近地铁
    var heatingMethod: String? = null,//	供暖方式
    var paymentMethod: String? = null,//	付款方式
    var lookHouse: String? = null,//	看房时间
    var residentialName: String? = null,//	小区名
    var rentingType: Enum? = null//	出租方式
)
