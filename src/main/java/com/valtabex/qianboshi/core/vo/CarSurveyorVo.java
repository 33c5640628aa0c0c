/*
 * Describes a car inspector by name and head image; unlike the other Car value objects shown, it
 * does not extend BaseVo.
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
public class CarSurveyorVo{

    @ApiModelProperty("车辆检测员名")
    private String name;

    @ApiModelProperty("车辆检测员头像")
    private String headImage;
}
