/*
 * Securities-mortgage application reduced to the applicant's name, phone and a free-text
 * self-description, with Lombok-generated accessors and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MortgageSecuritiesVo extends BaseVo {
	/**
	 * No length limit applies to this text here.
	 */
	@ApiModelProperty(value = "自我描述")
	private String description;
	@ApiModelProperty(value = "手机号")
	private String mobile;
	@ApiModelProperty(value = "用户名称")
	private String userName;
}
