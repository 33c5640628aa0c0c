/*
 * Holds a car model entry with its name and guide price.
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
public class CarTypeVo extends BaseVo {

    @ApiModelProperty("车型名称")
    private String name;

    /**
     * Boxed Double, so an unset price stays null rather than zero.
     */
    @ApiModelProperty("指导价格")
    private Double price;

}
