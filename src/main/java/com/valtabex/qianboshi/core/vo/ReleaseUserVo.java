/*
 * Carries a publisher's avatar, display name and mobile number. The all-args constructor takes
 * them in that order.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
@ApiModel
public class ReleaseUserVo{
	@ApiModelProperty(value = "发布人头像")
	private String headImage;
	@ApiModelProperty(value = "发布人用户名")
	private String name;
	/**
	 * Kept as a String so leading zeros and formatting are preserved.
	 */
	@ApiModelProperty(value = "发布人手机号")
	private String mobile;
}
