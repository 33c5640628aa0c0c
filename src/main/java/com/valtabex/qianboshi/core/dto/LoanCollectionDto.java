/*
 * Carries the phone number, located city name and user name sent with a request for the list of
 * saved loans, with Lombok-generated accessors and constructors.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 借款收藏列表提交数据：dto
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoanCollectionDto extends BaseDto {

	@ApiModelProperty(value = "手机号")
	private String mobile;
	
	@ApiModelProperty(value = "定位的城市名称")
	private String cityName;
	
	@ApiModelProperty("用户姓名")
	private String name;
	
}
