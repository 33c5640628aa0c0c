/*
 * Describes one points change: the amount, a title, the owning user, whether points were added or
 * deducted, and when it happened.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.IntegralType;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@ApiModel
@NoArgsConstructor
@AllArgsConstructor
public class IntegralRecordVo {
    @ApiModelProperty(value = "支付积分")
    private Double payIntegral;
    @ApiModelProperty(value = "标题")
    private String title;
    private Long userId;
    @ApiModelProperty(value = "0:减积分；1加积分")
    private IntegralType type;
    /**
     * Jackson writes createTime as year-month-day hour:minute:second in the GMT+08:00 zone,
     * whatever the server's default zone is.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+08:00")
    @ApiModelProperty(value = "创建时间")
    protected Date createTime;
}
