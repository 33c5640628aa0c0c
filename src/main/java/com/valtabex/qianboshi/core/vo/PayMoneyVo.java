/*
 * Holds per-category money amounts for cars, used houses and rentals, plus franchise fees and a
 * points figure, as nullable Double values. Lombok generates the accessors, equality, text output
 * and both constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The generated equals, hashCode and toString use only the fields declared here, not anything
 * inherited from BaseVo. The all-args constructor takes these ten fields in declaration order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class PayMoneyVo extends BaseVo{

	@ApiModelProperty(value = "车辆所需要支付的意向金")
	private Double carMoney;
	@ApiModelProperty(value = "二手房所需要支付的意向金")
	private Double  usedHouseMoney;
	@ApiModelProperty(value = "租房所需要支付的意向金")
	private Double rentingHouseMoney;
	@ApiModelProperty(value = "车辆所需要支付的定金")
	private Double carEarnestMoney;
	@ApiModelProperty(value = "二手房所需要支付的定金")
	private Double  usedHouseEarnestMoney;
	@ApiModelProperty(value = "租房所需要支付的定金")
	private Double rentingHouseEarnestMoney;
	@ApiModelProperty(value = "车类加盟费")
	private Double carFranchiseFee;
	@ApiModelProperty(value = "房屋类加盟费")
	private Double houseFranchiseFee;
	@ApiModelProperty(value = "贷款类加盟费")
	private Double loanFranchiseFee;
	/**
	 * Because this is a Double, a whole number of points is still carried as a decimal, such as
	 * 10.0.
	 */
	@ApiModelProperty(value = "注册时送的积分数")
	private Double integral;
}
