/*
 * Holds one house listing as an API model: the shared listing fields plus layout, location,
 * heating and rental details. Lombok generates accessors and both constructors, and the all-args
 * constructor takes its parameters in field declaration order, so reordering fields changes its
 * signature.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.HouseType;
import com.valtabex.qianboshi.core.enums.RentingHouseType;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@AllArgsConstructor
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
public class MyReleaseHouseVo extends BaseVo {
	@ApiModelProperty("标题")
	private String title;
	@ApiModelProperty("价格")
	private Double price;
	@ApiModelProperty("上架结束时间")
	private String upEndTime;
	@ApiModelProperty("封面图")
	private String coverImage;
	@ApiModelProperty("0二手房，1出租房")
	private HouseType type;
	@ApiModelProperty("是否置顶")
	private Boolean isTop;
	
	
	@ApiModelProperty("房屋面积")
	private String houseAcreage;
	/**
	 * Room, hall and bathroom counts are kept as strings, so this class does not check that they
	 * are numeric.
	 */
	@ApiModelProperty("几 室")
	private String room;
	@ApiModelProperty("几厅")
	private String parlour;
	@ApiModelProperty("几卫")
	private String toilet;
	@ApiModelProperty("朝向")
	private String orientation;
	@ApiModelProperty("小区名称")
	private String residentialName;
	
	@ApiModelProperty("类型")
	private RentingHouseType rentingType;
	@ApiModelProperty("地铁")
	private String metro;
	@ApiModelProperty("满多少年")
	private String houseYear;
	@ApiModelProperty("供暖方式")
	private String heatingMethod;
	@ApiModelProperty("供暖方式")
	private String paymentMethod;
	
	/**
	 * Jackson skips these timestamps in both directions, so clients can neither see nor set them.
	 */
	@JsonIgnore
	private Date topStartTime;
	@JsonIgnore
	private Date upStartTime;
	@JsonIgnore
	private Date lowerShelf;
	

	

}
