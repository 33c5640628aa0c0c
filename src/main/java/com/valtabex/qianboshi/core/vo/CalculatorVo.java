/*
 * Groups the option lists a loan calculator offers: money-rate entries, proportion entries and
 * repayment terms, each a list of its own view object.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CalculatorVo extends BaseVo{

	@ApiModelProperty("比例")
	private List<MoneyRateVo> moneyRates;

	@ApiModelProperty("利率")
	private List<ProportionVo> proportions;

	@ApiModelProperty("还款年限")
	private List<RepaymentTermVo> repaymentTerms;
	
}
