/*
 * Car-mortgage application data: the applicant's name, phone and city, the registration time, and
 * the chosen vehicle as three id references. Lombok supplies accessors and constructors, and no
 * table mapping is declared.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MortgageCarVo extends BaseVo {
	@ApiModelProperty(value = "所在城市")
	private String address;
	@ApiModelProperty(value = "汽车品牌")
	private Long carId;
	@ApiModelProperty(value = "车系")
	private Long carSpecId;
	@ApiModelProperty(value = "车型")
	private Long carTypeId;
	@ApiModelProperty(value = "手机号")
	private String mobile;
	/**
	 * It is kept as a free-form String, with no date format enforced here.
	 */
	@ApiModelProperty(value = "上牌时间")
	private String upBrandTime;
	@ApiModelProperty(value = "姓名")
	private String userName;
}
