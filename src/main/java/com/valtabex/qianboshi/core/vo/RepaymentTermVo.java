/*
 * Describes one repayment-term option sent to API callers; Lombok builds accessors, constructors
 * and toString, and equals and hashCode skip the BaseVo fields since callSuper is false.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
* <p>
 * 还款年限 vo
* </p>
* @Description:	 还款年限 vo 
*/
@EqualsAndHashCode(callSuper = false)
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class RepaymentTermVo extends BaseVo {
	@ApiModelProperty("是否默认")
	private Boolean isDefault;
	@ApiModelProperty("还款年限")
	private Integer repaymentTerm;
	@ApiModelProperty("1：车 4 二手房")
	private Integer type;
}
