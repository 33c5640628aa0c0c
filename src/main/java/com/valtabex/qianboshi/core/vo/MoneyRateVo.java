/*
 * Loan-rate record that BeetlSQL maps onto the loan table; Lombok generates its accessors,
 * equality and both constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.beetl.sql.core.annotatoin.Table;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "loan")
public class MoneyRateVo extends BaseVo {
	/**
	 * This is a boxed Boolean, so null stays distinct from false.
	 */
	@ApiModelProperty(value = "是否默认")
	private Boolean isDefault;
	@ApiModelProperty(value = "贷款利率")
	private Double moneyRate;
	/**
	 * The documented codes are 0 and 1; any other value is stored as given.
	 */
	@ApiModelProperty(value = "0商贷，1公积金")
	private Integer type;
	@ApiModelProperty(value = "1 车，4二手房")
	private Integer category;
}
