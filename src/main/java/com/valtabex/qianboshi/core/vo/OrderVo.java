/*
 * Carries one order's payment data together with the listed product's car or house details, with
 * Swagger annotations labelling each field for the API docs. Lombok generates getters, setters,
 * equals, hashCode and toString, plus a no-argument constructor and an all-arguments constructor.
 * That second constructor takes this class's own fields in declaration order, so reordering or
 * inserting fields changes its signature for every caller. Jackson writes paymentTime in the
 * yyyy-MM-dd HH:mm:ss pattern at GMT+08:00.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.OrderPayStatus;
import com.valtabex.qianboshi.core.enums.OrderType;
import com.valtabex.qianboshi.core.enums.ProductType;
import com.valtabex.qianboshi.core.enums.RentingHouseType;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;
import java.util.List;

/**
 * 订单的实体类
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrderVo extends BaseVo {

	/**
	 * 意向金交款人数
	 */
	@ApiModelProperty(value = "意向金交款人数")
	private Integer number;

	/**
	 * 预期金额
	 */
	@ApiModelProperty(value = "卖家意向金预期金额列表")
	private List<ExpectedVo> priceList;
	
	/**
	 * Buyer-side expected price as ready-to-show text, unlike the seller-side priceList, which
	 * holds a list of ExpectedVo entries.
	 */
	@ApiModelProperty(value = "买家意向金订单预期价格展示")
	private String expectedPrice;

	/**
	 * 订单类型
	 */
	@ApiModelProperty(value = "订单：0意向金，1定金，2尾款，3充值,4加盟商")
	private OrderType orderType;

	/**
	 * 订单支付状态
	 */
	@ApiModelProperty(value = "订单支付状态：0未支付，2待确认，3已退款，4已违约，5已完成，7线下交易")
	private OrderPayStatus payStatus;
	
	@ApiModelProperty(value = "订单号")
	private String orderNo;
	
	/**
	 * 支付价格
	 */
	@ApiModelProperty(value = "支付价格")
	private Double paymentPrice;
	
	/**
	 * 付款时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@ApiModelProperty(value = "付款时间")
	private Date paymentTime;
	
	/**
	 * 利率
	 */
	@ApiModelProperty(value = "贷款 - 利率")
	private Double interestRate;
	
	/**
	 * 金额
	 */
	@ApiModelProperty(value = "贷款 - 金额")
	private Double loanAmount;
	
	/**
	 * 标题
	 */
	@ApiModelProperty(value = "标题")
	private String title;
	
	/**
	 * 封面图
	 */
	@ApiModelProperty(value = "封面图")
	private String coverImage;
	
	
	/**
	 * 0二手车，1债权车，2库存车，3二手房，4租房
	 */
	@ApiModelProperty(value = "0二手车，1债权车，2库存车，3二手房，4租房")
	private ProductType type;
	
	/**
	 * The vehicle details from here through attribute are plain strings, so this class does no
	 * date or number parsing or checking on them.
	 */
	@ApiModelProperty(value = "出厂时间")
	private String factoryTime;
	
	@ApiModelProperty(value = "里程")
	private String mileage;
	
	@ApiModelProperty(value = "上牌时间")
	private String upBrandTime;
	
	@ApiModelProperty(value = "车辆属性")
	private String attribute;

	/**
	 * The house details below are also plain strings, so counts such as rooms or years are not
	 * checked as numbers here.
	 */
	@ApiModelProperty(value = "房屋面积")
	private String houseAcreage;
	
	@ApiModelProperty(value = "几 室")
	private String room;
	
	@ApiModelProperty(value = "几厅")
	private String parlour;
	
	@ApiModelProperty(value = "几卫")
	private String toilet;
	
	@ApiModelProperty(value = "朝向")
	private String orientation;
	
	@ApiModelProperty(value = "小区名称")
	private String residentialName;

	/**
	 * The allowed values come from the RentingHouseType enum, which also sets how the value is
	 * written as JSON.
	 */
	@ApiModelProperty(value = "类型")
	private RentingHouseType rentingType;
	
	@ApiModelProperty(value = "地铁")
	private String metro;
	
	@ApiModelProperty(value = "满多少年")
	private String houseYear;
}
