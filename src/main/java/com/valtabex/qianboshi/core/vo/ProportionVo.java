/*
 * Describes one down-payment ratio option and whether it is the default, with Lombok-generated
 * accessors and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ProportionVo{
	/**
	 * Because this is a boxed Boolean, Lombok names its getter getIsDefault, and its value may be
	 * null.
	 */
	@ApiModelProperty(value = "是否默认")
	private  Boolean isDefault;
	@ApiModelProperty(value = "首付比例")
	private  Integer proportion;
	@ApiModelProperty(value = "1：车 4 二手房")
	private  Integer type;
}
