/*
 * Carries a rental listing's fields as a Lombok @Data bean, which generates getters, setters,
 * equals, hashCode and toString, and it has a no-argument constructor.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 租房发布。id comes from BaseDto: null adds a new house, an id edits that one.
 */
@Data
@NoArgsConstructor
public class RentingHouseDto extends BaseDto {

	@ApiModelProperty(value = "坐标")
	private String location;
	@ApiModelProperty(value = "城市名称，定位所在的城市")
	private String cityName;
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
	@ApiModelProperty(value = "标题")
	private String title;
	/**
	 * Boxed, so an absent price stays null rather than becoming zero.
	 */
	@ApiModelProperty(value = "租金")
	private Double price;
	/**
	 * The codes match the values of RentingHouseType, 0 to 2.
	 */
	@ApiModelProperty(value = "租房类型：0整租，1合租，2短租")
	private Integer rentingType;
	/**
	 * Room, hall and bathroom counts, area and floors are strings, so whatever text the client
	 * sends is kept as it is.
	 */
	@ApiModelProperty(value = "几室")
	private String room;
	@ApiModelProperty(value = "几厅")
	private String parlour;
	@ApiModelProperty(value = "几卫")
	private String toilet;
	@ApiModelProperty(value = "房屋面积")
	private String houseAcreage;
	@ApiModelProperty(value = "楼层")
	private String floor;
	@ApiModelProperty(value = "总楼层")
	private String totalFloor;
	/**
	 * Lombok generates getIsElevator and setIsElevator for this Boolean field, because its
	 * is-prefix rule applies only to a primitive boolean.
	 */
	@ApiModelProperty(value = "是否有电梯")
	private Boolean isElevator;
	@ApiModelProperty(value = "朝向")
	private String orientation;
	@ApiModelProperty(value = "装修程度")
	private String decorationDegree;
	@ApiModelProperty(value = "供暖方式")
	private String heatingMethod;
	@ApiModelProperty(value = "用水方式")
	private String waterMethod;
	@ApiModelProperty(value = "用电方式")
	private String electricMethod;
	@ApiModelProperty(value = "付款方式")
	private String paymentMethod;
	@ApiModelProperty(value = "看房时间")
	private String lookHouse;
	@ApiModelProperty(value = "入住时间")
	private String liveTime;
	@ApiModelProperty(value = "地铁：1是 ，2 否")
	private String metro;
	@ApiModelProperty(value = "房屋配置，逗号分隔")
	private String label;
	@ApiModelProperty(value = "房源描述")
	private String description;
	@ApiModelProperty(value = "滚动图，逗号分隔")
	private String images;
}
