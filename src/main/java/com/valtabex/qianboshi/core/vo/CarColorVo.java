/*
 * Holds one car colour name, with the id and audit fields inherited from BaseVo.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarColorVo extends BaseVo {
	
	@ApiModelProperty(value = "汽车颜色")
	private String name;
	
}
