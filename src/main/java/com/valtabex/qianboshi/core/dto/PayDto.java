/*
 * Carries a payment request of product type, amount and optional pin-to-top days, with Lombok
 * accessors and equality ignoring BaseDto fields.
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
public class PayDto extends BaseDto {

    @ApiModelProperty("产品：0二手车，1债权车，2库存车，3二手房，4租房，5贷款")
    private Integer prodouctType;

    @ApiModelProperty("支付金额")
    private Double money;

    /**
     * Boxed, so it can stay null for calls that omit it.
     */
    @ApiModelProperty("置顶天数，调用置顶接口需要传，其他接口不需要")
    private Integer day;

}
