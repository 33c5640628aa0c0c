/*
 * Carries a house-backed mortgage application as plain string fields with Lombok-generated
 * accessors and constructors; equality and hash code use only the fields declared here, not those
 * inherited from BaseDto.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 抵押房产申请
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class MortgageHouseDto extends BaseDto {

    @ApiModelProperty("小区坐标")
    private String location;

    @ApiModelProperty("定位的城市名称")
    private String cityName;

    @ApiModelProperty("楼层")
    private String floor;

    /**
     * Area and floor values are text, so no unit or numeric range is checked here.
     */
    @ApiModelProperty("房屋面积")
    private String houseAcreage;

    @ApiModelProperty("总楼层")
    private String totalFloor;

    @ApiModelProperty("小区地址")
    private String address;

    @ApiModelProperty("户型")
    private String houseType;

    @ApiModelProperty("手机号")
    private String mobile;

    @ApiModelProperty("朝向")
    private String orientation;

    @ApiModelProperty("小区名称")
    private String residentialName;

    @ApiModelProperty("用户姓名")
    private String userName;
}
