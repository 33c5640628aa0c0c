/*
 * Holds one emissions value as text, with id and audit fields inherited from BaseVo.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarEmissionsVo extends BaseVo {

	@ApiModelProperty(value = "排放量")
	private String name;	
	
}
