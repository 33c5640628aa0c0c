/*
 * Holds one used-car entry for the applet: title, price, cover image, viewing address, mileage and
 * registration time, plus BaseVo's id and audit fields.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AppletUsedCarVoList extends BaseVo{
    @ApiModelProperty(value = "标题")
    private String title;

    /**
     * Price is a boxed Double, so it stays null when not set.
     */
    @ApiModelProperty(value = "价格")
    private Double price;

    @ApiModelProperty(value = "封面图")
    private String coverImage;

    @ApiModelProperty(value = "看车地点")
    private String lookCarAddress;

    @ApiModelProperty(value = "里程")
    private String mileage;

    @ApiModelProperty(value = "上牌时间")
    private String upBrandTime;
}
