/*
 * Holds a single house-type name on top of BaseVo's fields, with Lombok-generated accessors and
 * constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HouseTypeVo extends BaseVo {

	@ApiModelProperty(value = "户型")
	private String name;
}
