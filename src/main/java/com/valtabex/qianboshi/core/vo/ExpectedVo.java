/*
 * Holds a buyer's expected price, name, phone and payment time, with Lombok accessors and
 * constructors; the all-args constructor follows field order.
 */
package com.valtabex.qianboshi.core.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ExpectedVo extends BaseVo{
	@ApiModelProperty(value="预期价")
	private Double expectedPrice;
	@ApiModelProperty(value="买主姓名")
	private String buyerName;
	@ApiModelProperty(value="买主电话")
	private String buyerPhone;
	/**
	 * Written and parsed as yyyy-MM-dd HH:mm:ss in UTC+8.
	 */
	@JsonFormat(timezone = "GMT+08:00",pattern="yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value="支付时间")
	private Date paymentTime;
}
