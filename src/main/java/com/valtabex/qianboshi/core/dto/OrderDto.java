/*
 * Carries an order's owner, delivery address, number and type, with Lombok accessors and equality
 * that ignores inherited BaseDto fields.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class OrderDto extends BaseDto {

    @ApiModelProperty("用户ID")
    private Long userId;

    @ApiModelProperty("收货人手机号")
    private String mobile;

    @ApiModelProperty("收货地址所在省")
    private String province;

    @ApiModelProperty("收货地址所在市")
    private String city;

    @ApiModelProperty("收货地址所在区")
    private String region;

    @ApiModelProperty("收货地址详情")
    private String address;

    @ApiModelProperty("订单号")
    private String orderNo;

    /**
     * Boxed, so it may be null; codes 0 to 4 carry the annotated meanings, but nothing here
     * rejects other values.
     */
    @ApiModelProperty("订单状态 ：0意向金，1定金，2尾款，3充值，4加盟商")
    private Integer orderType;

}
