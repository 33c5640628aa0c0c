/*
 * Carries one car series, with its initial letter, the owning brand's id and the series name, on
 * top of the BaseVo fields.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

//车系
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarSpecVo extends BaseVo {


    @ApiModelProperty("首字母")
    private String bfirstletter;


    @ApiModelProperty("汽车品牌id")
    private Long carId;

    @ApiModelProperty("车系名称")
    private String name;

}
