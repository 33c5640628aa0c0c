/*
 * Holds three franchisee contact numbers and a loan on/off flag, with Lombok-generated accessors,
 * equality, text output and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
@ApiModel
public class PhoneVo {
	
	@ApiModelProperty(value = "车辆加盟商电话")
	private String carPhone;
	
	@ApiModelProperty(value = "房屋加盟商电话")
	private String housePhone;
	
	@ApiModelProperty(value = "贷款加盟商电话")
	private String loanPhone; 
	/**
	 * The flag is text, so callers compare it with the strings "0" and "1". Nothing here rejects
	 * other values.
	 */
	@ApiModelProperty(value = "0：关闭贷款，1打开贷款")
	private String type; 


}
