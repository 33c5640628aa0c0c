/*
 * Groups one page of consumption records into separate lists by kind, covering used, debt and
 * stock cars and used and rented houses, plus a total page count.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConsumeRecordVo{

    @ApiModelProperty("二手车")
    private List<UsedCarListVo> usedCar;

    @ApiModelProperty("债权车")
    private List<DebtCarListVo> debtCar;

    @ApiModelProperty("库存车")
    private List<StockCarListVo> stockCar;

    @ApiModelProperty("二手房")
    private List<UsedHouseListVo> usedHouse;

    @ApiModelProperty("租房")
    private List<RentingHouseListVo> rentingHouse;

    /**
     * Boxed Long, so it stays null if never set.
     */
    @ApiModelProperty("总页数")
    private Long totalPage;
}
