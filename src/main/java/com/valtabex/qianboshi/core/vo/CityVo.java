/*
 * Holds a city entry that pairs a city name with its province, on top of the BaseVo fields.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CityVo extends BaseVo {

    @ApiModelProperty(" 城市名称")
    private String city;

    @ApiModelProperty("省份")
    private String province;

}
