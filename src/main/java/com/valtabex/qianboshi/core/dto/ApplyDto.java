/*
 * Carries an application request with a type code, city, name, phone and store flag, adding Lombok
 * accessors and constructors to the inherited BaseDto fields.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class ApplyDto extends BaseDto{
	@ApiModelProperty(value = "0:车辆，1:房屋，2:贷款")
    private Integer type;
    @ApiModelProperty(value = "加盟城市")
    private String city;
    @ApiModelProperty(value = "用户名")
	private String name;
    @ApiModelProperty(value = "手机号")
	private String phone;
    @ApiModelProperty(value = "0：没有门店，1有门店")
   	private Integer store;
}
