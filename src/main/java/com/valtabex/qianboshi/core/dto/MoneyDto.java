/*
 * Carries the instalment calculator's product type and its deposit-or-balance choice as the
 * integer codes listed in the field docs.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * 分期计算器：dto
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MoneyDto extends BaseDto {

	@ApiModelProperty(value = "产品：0二手车，1债权车，2库存车，3二手房，4租房")
	private Integer prodouctType;
	
	@ApiModelProperty(value="1定金，2尾款")
	private Integer type;
	
	/**
	 * Stand-alone entry point, unconnected to the fields, that prints the BigDecimal built from
	 * the double 99.99.
	 */
	public static void main(String[] args) {
		BigDecimal o=new BigDecimal(99.99);
		System.out.println(o);
	}
}
