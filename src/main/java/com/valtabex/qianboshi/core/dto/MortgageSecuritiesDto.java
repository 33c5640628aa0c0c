/*
 * Carries a mortgage application for other securities, where the asset is described only as free
 * text; Lombok supplies accessors, and equality ignores inherited BaseDto fields.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 抵押其他有价证券申请
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class MortgageSecuritiesDto extends BaseDto {

    @ApiModelProperty("自我描述")
    private String description;

    @ApiModelProperty("手机号")
    private String mobile;

    @ApiModelProperty("用户名称")
    private String userName;

    @ApiModelProperty("城市名称")
    private String cityName;
}
