/*
 * Holds order statistics as a Double amount and a String of order ids per payment category, with
 * Lombok-generated accessors and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class StatisticsOrder {
	/**
	 * The all-args constructor takes fields in this declaration order, so reordering them changes
	 * its argument list.
	 */
	private Double totalSum;//总计
	private Double intentionMoney;//意向金
	private Double earnestMoney;//定金
	private Double tailMoney;//尾款
	private Double rechargeMoney;//充值
	private Double topMoney;//置顶
	private Double franchiseeMoney;//加盟商
	private String intentionOrderIds;
	private String earnestOrderIds;
	private String tailOrderIds;
	private String rechargeOrderIds;
	private String topOrderIds;
	private String franchiseeOrderIds;
}
