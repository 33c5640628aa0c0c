/*
 * Holds a car's specifications (engine, fuel form, gearbox, level, dimensions, manufacturer, fuel
 * consumption, structure) as free-text strings, plus BaseVo's fields.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarParameterVo extends BaseVo{
	
	@ApiModelProperty(value = "发动机")
	private String engine;
	
	@ApiModelProperty(value = "燃料方式")
	private String fuelForm;
	
	@ApiModelProperty(value = "变速箱")
	private String gearbox;
	
	@ApiModelProperty(value = "级别")
	private String level;
	
	/**
	 * Length, width and height share this one string.
	 */
	@ApiModelProperty(value = "长宽高")
	private String lwh;
	
	@ApiModelProperty(value = "厂商")
	private String manufacturer;
	
	@ApiModelProperty(value = "百公里耗油")
	private String oilWear;
	
	@ApiModelProperty(value = "汽车结构")
	private String structure;

}
