/*
 * Holds one second-hand house entry for a listing response; Lombok supplies accessors, equals,
 * hashCode, toString, an empty constructor and one taking these fields in declaration order.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 二手房列表vo
 * </p>
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UsedHouseListVo extends BaseVo {
	@ApiModelProperty(value = "标题")
	private String title;
	@ApiModelProperty(value = "价格")
	private Double price;
	/**
	 * Kept as a String, so no date parsing or format check happens in this class.
	 */
	@ApiModelProperty(value = "上架结束时间")
	private String upEndTime;
	@ApiModelProperty(value = "封面图")
	private String coverImage;
	@ApiModelProperty(value = "是否置顶")
	private Boolean isTop;
	@ApiModelProperty(value = "房屋面积")
	private String houseAcreage;
	/**
	 * Room, hall and bathroom counts are Strings, not numbers, so any arithmetic must parse them
	 * first.
	 */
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
	@ApiModelProperty(value = "地铁, 有可能是null")
	private String metro;
	@ApiModelProperty(value = "满几年, 有可能是null")
	private String houseYear;
	@ApiModelProperty(value = "0未支付定金，1已支付定金")
	private ProductPayStatus payStatus;
}
