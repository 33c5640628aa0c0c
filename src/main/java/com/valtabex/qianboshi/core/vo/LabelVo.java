/*
 * Holds one house label name on top of BaseVo's fields, with Lombok accessors and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LabelVo extends BaseVo {

	@ApiModelProperty(value = "房屋标签")
	private String name;
}
