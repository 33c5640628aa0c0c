package com.valtabex.android.drqian.ui.homepage.car.multitype

/**
 * Every field is nullable and the binder shows a placeholder for null; mileage must parse as a
 * number.
 */
data class SHCarBasicParam(
    var mileage: String?, //行驶里程
    var licensePlateDate: String?, //上牌时间
    var licensePlateAddress: String?, //上牌城市
    var lookCarAddress: String?, //看车地点
    var moveInStandard: String?, //排放标准
    var gearbox: String?, //变速箱
    var registrationsCount: String?, //登记过户次数
    var annualInspectionDate: String?, //年检到期
    var strengthenInsuranceDate: String?, //交强保险到期
    var commercialInsurance: String?, //商业保险到期
    var emissions: String? //排量
)
