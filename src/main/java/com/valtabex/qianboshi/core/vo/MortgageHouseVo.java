/*
 * House-mortgage application data describing the property (floor, total floors, area, layout,
 * orientation, estate name and address) plus the applicant's name and phone. Lombok generates the
 * accessors and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MortgageHouseVo extends BaseVo {
	/**
	 * These are boxed Integers, so floor, area and total floors may be null, and nothing here
	 * keeps floor within totalFloor.
	 */
	@ApiModelProperty(value = "楼层")
	private Integer floor;
	@ApiModelProperty(value = "房屋面积")
	private Integer houseAcreage;
	@ApiModelProperty(value = "总楼层")
	private Integer totalFloor;
	@ApiModelProperty(value = "小区地址")
	private String address;
	@ApiModelProperty(value = "户型")
	private String houseType;
	@ApiModelProperty(value = "手机号")
	private String mobile;
	@ApiModelProperty(value = "朝向")
	private String orientation;
	@ApiModelProperty(value = "小区名称")
	private String residentialName;
	@ApiModelProperty(value = "用户姓名")
	private String userName;
}
