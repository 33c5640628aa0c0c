/*
 * Bundles the parameters a client needs to start a WeChat payment, plus the order id for checking
 * the result later.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 唤起微信支付参数Vo
 * </p>
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@ApiModel
public class WXConfigVo {
	/**
	 * The all-args constructor takes seven Strings in this field order before orderId, so swapped
	 * arguments still compile.
	 */
	@ApiModelProperty(value = "应用APPID")
	private String appId;
	@ApiModelProperty(value = "随机字符串")
	private String nonceStr;
	@ApiModelProperty(value = "时间戳")
	private String timeStamp;
	@ApiModelProperty(value = "签名")
	private String sign;
	@ApiModelProperty(value = "预支付交易会话ID")
	private String prepayId;
	@ApiModelProperty(value = "商户号")
	private String partnerId;
	@ApiModelProperty(value = "扩展字段")
	private String packageStr;
	@ApiModelProperty(value = "订单id, 查看支付结果需要用到")
	private Long orderId;
	
}
