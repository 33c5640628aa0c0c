/*
 * Groups six listing durations in days, one per product kind, for cars, housing and loans, with
 * Lombok accessors and constructors.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel
public class UpperShelfDayVo {
	/**
	 * Integer wrappers allow null, unlike zero; the all-args constructor takes the counts in this
	 * declaration order.
	 */
	@ApiModelProperty(value = "二手车上架天数")
	private Integer usedCarDay;

	@ApiModelProperty(value = "库存车上架天数")
	private Integer stockCarDay;

	@ApiModelProperty(value = "债权车上架天数")
	private Integer debtCarDay;

	@ApiModelProperty(value = "租房上架天数")
	private Integer rentingHouseDay;

	@ApiModelProperty(value = "二手房上架天数")
	private Integer usedHouseDay;

	@ApiModelProperty(value = "贷款上架天数")
	private Integer loanDay;
}
