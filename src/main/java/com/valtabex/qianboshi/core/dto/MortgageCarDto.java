/*
 * Describes a car mortgage request with city, address, car brand, series and model as Long ids,
 * phone, registration time as text and user name.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 汽车抵押车：dto
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MortgageCarDto extends BaseDto {

	@ApiModelProperty(value = "城市名称")
	private String cityName;
	
	@ApiModelProperty(value = "地址")
	private String address;
	
	@ApiModelProperty(value = "汽车品牌")
	private Long carId;
	
	@ApiModelProperty(value = "车系")
	private Long carSpecId;
	
	@ApiModelProperty(value = "车型")
	private Long carTypeId;
	
	@ApiModelProperty(value = "手机号")
	private String mobile;
	
	/**
	 * Kept as a String, so no date format is checked here.
	 */
	@ApiModelProperty(value = "上牌时间")
	private String upBrandTime;
	
	@ApiModelProperty(value = "姓名")
	private String userName;
	
	
}
