/*
 * Records an expected price for one product, with type coding its category; the Lombok-generated
 * equals and hashCode ignore BaseDto fields.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 
 * @describe 预期实体类
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode(callSuper = false)
public class ExpectedDto extends BaseDto {

	@ApiModelProperty("type:1二手车，2债权车，3库存车，4二手房，5租房 ;")
	private Long type;

	@ApiModelProperty(" productId：产品id")
	private Long productId;

	/**
	 * Held as a String, unlike the Double prices in DiscountCarDto.
	 */
	@ApiModelProperty(" expectedPrice：预期价格")
	private String expectedPrice;


}
