/*
 * Carries a land-backed mortgage application as plain strings with Lombok accessors; equals and
 * hashCode ignore inherited BaseDto fields.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 抵押土地申请
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class MortgageLandDto extends BaseDto {

    @ApiModelProperty("城市名称")
    private String cityName;

    /**
     * Kept as text, so size and use are not validated or converted here.
     */
    @ApiModelProperty("土地面积")
    private String landAcreage;

    @ApiModelProperty("土地用途")
    private String landUse;

    @ApiModelProperty("手机号")
    private String mobile;

    @ApiModelProperty("所有权")
    private String ownership;

    @ApiModelProperty("用户名称")
    private String userName;

}
