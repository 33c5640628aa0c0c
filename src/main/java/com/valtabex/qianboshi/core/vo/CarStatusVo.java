/*
 * Holds a single car-condition label; the Lombok all-args constructor takes only this name.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

//车辆状况
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CarStatusVo extends BaseVo {


    @ApiModelProperty("车辆状况")
    private String name;

}
