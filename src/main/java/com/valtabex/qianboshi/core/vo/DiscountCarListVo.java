/*
 * Describes one car in a discount listing, with its market, guidance and discount prices alongside
 * its title and cover image.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
@AllArgsConstructor
public class DiscountCarListVo extends BaseVo{
	@ApiModelProperty("标题")
	private String title;
	@ApiModelProperty("市场价")
	private Double marketPrice;
	@ApiModelProperty("指导价")
	private Double guidancePrice;
	@ApiModelProperty("优惠价")
	private Double discountPrice;
	@ApiModelProperty("封面图")
	private String coverImage;
	
	/**
	 * Brings back the no-arg constructor that the generated all-args one would displace.
	 */
	public DiscountCarListVo() {
		
	}
}
