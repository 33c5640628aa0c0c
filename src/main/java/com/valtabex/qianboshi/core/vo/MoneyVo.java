/*
 * Payment-progress record mapped by BeetlSQL onto the loan table, holding the amount already paid
 * and the amount still owed.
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
public class MoneyVo extends BaseVo {
	@ApiModelProperty(value = "已支付金额")
	private Double payment;
	/**
	 * It is not computed from payment here, so callers must set it themselves.
	 */
	@ApiModelProperty(value = "还需要支付多少金额")
	private Double needPay;
}
