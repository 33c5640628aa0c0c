/*
 * Carries one second-hand house listing between the API and the service layer, with Swagger text
 * for each field. It also serves as a search form: the min/max bounds, page number and range
 * strings hold filter input next to the listing fields.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok builds accessors, equals, hashCode and toString from the fields declared here only. The
 * all-args constructor takes them in declaration order, so reordering fields changes its parameter
 * order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UsedHouseDto extends BaseDto {

	@ApiModelProperty(value = "坐标")
	private String location;
	/**
	 * The field is a boxed Boolean, so Lombok names the accessors getIsDownPayment and
	 * setIsDownPayment.
	 */
	@ApiModelProperty(value = "是否首付")
	private Boolean isDownPayment;
	@ApiModelProperty(value = "首付比例")
	private String proportion;
	@ApiModelProperty(value = "城市名称，定位所在的城市")
	private String cityName;
	@ApiModelProperty(value = "楼层")
	private String floor;
	/**
	 * Area is text here, while the area search bounds below are Double.
	 */
	@ApiModelProperty(value = "房屋面积")
	private String houseAcreage;
	@ApiModelProperty(value = "总楼层")
	private String totalFloor;
	@ApiModelProperty(value = "装饰程度")
	private String decorationDegree;
	@ApiModelProperty(value = "供暖方式")
	private String heatingMethod;
	@ApiModelProperty(value = "房屋用途")
	private String housePurpose;
	@ApiModelProperty(value = "房屋期限")
	private String houseTerm;
	@ApiModelProperty(value = "几 室")
	private String room;
	@ApiModelProperty(value = "几厅")
	private String parlour;
	@ApiModelProperty(value = "几卫")
	private String toilet;
	@ApiModelProperty(value = "滚动图")
	private String images;
	@ApiModelProperty(value = "上次交易时间")
	private String lastTradingTime;
	@ApiModelProperty(value = "省")
	private String province;
	@ApiModelProperty(value = "市")
	private String city;
	@ApiModelProperty(value = "区")
	private String region;
	@ApiModelProperty(value = "详细地址")
	private String address;
	@ApiModelProperty(value = "小区名称")
	private String residentialName;
	@ApiModelProperty(value = "朝向")
	private String orientation;
	@ApiModelProperty(value = "房本备件")
	private String premisesPermit;
	@ApiModelProperty(value = "价格")
	private Double price;
	@ApiModelProperty(value = "产权所属")
	private String propertyRight;
	@ApiModelProperty(value = "交易权属")
	private String tradingRight;
	@ApiModelProperty(value = "标题")
	private String title;
	/**
	 * Kept as text, so it holds "1" or "2" rather than a boolean.
	 */
	@ApiModelProperty(value = "地铁：1是 ，2 否")
	private String metro;
	@ApiModelProperty(value = "房屋年限")
	private String houseYear;
	@ApiModelProperty(value = "房屋产权")
	private String houseProperty;
	@ApiModelProperty(value = "房屋年代")
	private String houseEpoch;
	@ApiModelProperty(value = "描述")
	private String description;
	/**
	 * The bounds are boxed, so an unset bound stays null instead of zero.
	 */
	@ApiModelProperty(value = "最低价格,用于检索使用")
	private Double minPrice;
	@ApiModelProperty(value = "最大价格，用于检索使用")
	private Double maxPrice;
	@ApiModelProperty(value = "最低面积,用于检索使用")
	private Double minHouseAcreage;
	@ApiModelProperty(value = "最大面积，用于检索使用")
	private Double maxHouseAcreage;
	@ApiModelProperty(value = "页码，检索使用")
	private Integer pageNo;
	@ApiModelProperty(value = "价格区间多选，需要拼接成1000-2000,2000-3000")
	private String priceStr;
	/**
	 * Unlike priceStr, each bound here carries the m² suffix.
	 */
	@ApiModelProperty(value = "面积区间多选，需要拼接成1000m²-2000m²,2000m²-3000m²")
	private String houseAcreageStr;

}
