/*
 * Describes a car brand by its searchable initial letter, logo and name, and nests a list of
 * CarSpecVo series.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

//汽车品牌
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarVo extends BaseVo {


    @ApiModelProperty("首字母，用于检索")
    private String bfirstletter;

    @ApiModelProperty("品牌图标")
    private String logo;

    @ApiModelProperty("汽车品牌名称")
    private String name;

    List<CarSpecVo> carSpecs;
}
