/*
 * Carries a renewal request's type code, day count, payment price and openId, with Lombok
 * generating accessors and both constructors.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class RenewDto extends BaseDto{
	@ApiModelProperty("type：1优惠新车，2二手车")
	private Integer type;
	@ApiModelProperty("续约天数")
	private Integer day;
	@ApiModelProperty("支付价格")
	private Double price;
	@ApiModelProperty("openId")
	private String openId;
}
