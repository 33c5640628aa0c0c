/*
 * Holds one car attribute name, with the id and audit fields inherited from BaseVo.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarAttributeVo extends BaseVo {
	@ApiModelProperty(value = "车辆属性名称")
	private String name;

}
