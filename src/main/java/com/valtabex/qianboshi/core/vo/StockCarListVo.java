/*
 * Swagger-documented stock car list item, all fields optional, with Lombok-generated accessors and
 * constructors.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * With callSuper false, equals and hashCode ignore BaseVo fields, so entries differing only there
 * compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StockCarListVo extends BaseVo{
	/**
	 * The all-args constructor takes only these six fields, not inherited ones.
	 */
	@ApiModelProperty(value="标题", required=false)
	private String title;
	
	@ApiModelProperty(value="价格", required=false)
	private Double price;
	
	@ApiModelProperty(value="封面图", required=false)
	private String coverImage;
	
	@ApiModelProperty(value="出厂时间", required=false)
	private String factoryTime;
	
	@ApiModelProperty(value="是否置顶", required=false)
	private Boolean isTop;
	
	@ApiModelProperty(value="0未支付定金，1已支付定金", required=false)
	private ProductPayStatus payStatus;
	
}
