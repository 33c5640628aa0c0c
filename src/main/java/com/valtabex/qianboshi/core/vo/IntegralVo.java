/*
 * Answers a points query with a total points figure, the number of history pages, and one page of
 * IntegralRecordVo entries.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@ApiModel
@NoArgsConstructor
@AllArgsConstructor
public class IntegralVo {
	@ApiModelProperty(value = "总积分")
	private Double integral;
	@ApiModelProperty(value = "总页数")
	private Long totalPage;//总页数
	@ApiModelProperty(value = "积分消费记录")
	private List<IntegralRecordVo> list;
}
