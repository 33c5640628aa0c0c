/*
 * Land-mortgage application data holding the land's area, use and ownership plus the applicant's
 * name and phone, with Lombok-generated accessors, equality and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MortgageLandVo extends BaseVo {
	/**
	 * The field is an Integer, so only whole units fit.
	 */
	@ApiModelProperty(value = "土地面积")
	private Integer landAcreage;
	@ApiModelProperty(value = "土地用途")
	private String landUse;
	@ApiModelProperty(value = "手机号")
	private String mobile;
	@ApiModelProperty(value = "所有权")
	private String ownership;
	@ApiModelProperty(value = "用户名称")
	private String userName;
}
