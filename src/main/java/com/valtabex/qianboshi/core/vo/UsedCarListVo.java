/*
 * Describes one used-car listing entry: title, price, cover image, viewing place, mileage,
 * registration time, pin flag and deposit status, on top of BaseVo's fields.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Equality and hashing ignore inherited BaseVo fields.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UsedCarListVo extends BaseVo{

	@ApiModelProperty(value = "标题")
	private String title;

	@ApiModelProperty(value = "价格")
	private Double price;

	@ApiModelProperty(value = "封面图")
	private String coverImage;

	@ApiModelProperty(value = "看车地点")
	private String lookCarAddress;

	/**
	 * Mileage and registration time are free-form strings, not numbers or dates.
	 */
	@ApiModelProperty(value = "里程")
	private String mileage;
	
	@ApiModelProperty(value = "上牌时间")
	private String upBrandTime;
	
	@ApiModelProperty(value = "是否置顶")
	private Boolean isTop;
	
	@ApiModelProperty(value = "0未支付定金，1已支付定金")
	private ProductPayStatus payStatus;
}
