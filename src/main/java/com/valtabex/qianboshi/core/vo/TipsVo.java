/*
 * Holds one residential-community suggestion as four plain strings; Lombok generates accessors,
 * equality and both constructors, and the Swagger annotations document each field.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@Data
@NoArgsConstructor
@ApiModel
public class TipsVo {
	@ApiModelProperty(value = "小区名称")
	private String name;
	@ApiModelProperty(value = "省市区")
	private String district;
	@ApiModelProperty(value = "地址")
	private String address;
	@ApiModelProperty(value = "坐标")
	private String location;
}
