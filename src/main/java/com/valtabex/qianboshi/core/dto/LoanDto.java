/*
 * Holds one loan product's city, interest rate, amount range, title, cover image and description,
 * and Lombok builds accessors and a constructor that takes these seven fields in declaration
 * order.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoanDto extends BaseDto {

	@ApiModelProperty("城市名称")
	private String cityName;

	@ApiModelProperty(" 利率")
	private Double interestRate;

	@ApiModelProperty("最小金额")
	private Double price;

	@ApiModelProperty("最大金额")
	private Double maxPrice;

	@ApiModelProperty("标题")
	private String title;

	@ApiModelProperty("封面图")
	private String image;

	@ApiModelProperty("描述")
	private String description;

}
