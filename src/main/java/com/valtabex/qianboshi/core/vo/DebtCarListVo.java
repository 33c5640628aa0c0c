/*
 * Describes one car in a debt-car listing as a Lombok-generated value object: its title, price,
 * cover image, condition, top-placement flag and deposit status.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

/**
 * The generated equals and hashCode compare only the fields declared here, not BaseVo's.
 */
@Data
@ToString
@AllArgsConstructor
public class DebtCarListVo extends BaseVo{
	@ApiModelProperty("标题")
	private String title;
	@ApiModelProperty("价格")
	private Double price;
	@ApiModelProperty("封面图")
	private String coverImage;
	@ApiModelProperty("车辆状况")
	private String carStatus;
	@ApiModelProperty("出厂时间")
	private String factoryTime;
	@ApiModelProperty("车辆属性")
	private String attribute;
	@ApiModelProperty("是否置顶")
	private Boolean isTop;
	@ApiModelProperty("0未支付定金，1已支付定金")
	private ProductPayStatus payStatus;	
	public DebtCarListVo() {
		
	}
	
}
