/*
 * Holds one car series name, with the id and audit fields inherited from BaseVo.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarCategoryVo extends BaseVo {
	
	@ApiModelProperty(value = "车系")
	private String name;
	
}
