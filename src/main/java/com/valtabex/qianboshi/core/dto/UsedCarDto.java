/*
 * Carries used-car listing data together with search inputs: listing fields such as price,
 * insurance dates and images sit beside query fields for price bounds, a multi-range price string
 * and a page number. Lombok generates the accessors, equals/hashCode, toString and both
 * constructors, and the Swagger annotation texts describe each field in generated API docs.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class UsedCarDto extends BaseDto {
    @ApiModelProperty("标题")
    private String title;
    @ApiModelProperty("是否首付")
    private Boolean isDownPayment;
    @ApiModelProperty("首付比例")
    private String proportion;
    @ApiModelProperty("城市名称")
    private String cityName;
    @ApiModelProperty("车牌所在地")
    private String carBrandAddress;
    @ApiModelProperty("亮点配置")
    private String carConfigure;
    @ApiModelProperty("品牌id")
    private Integer carId;
    @ApiModelProperty("车系id")
    private Integer carSpecId;
    @ApiModelProperty("车型id")
    private Integer carTypeId;
    @ApiModelProperty("车辆状况")
    private String carStatus;
    @ApiModelProperty("商业险到期时间")
    private String commercialInsurance;
    @ApiModelProperty("交强险到期时间")
    private String compulsoryInsurance;
    @ApiModelProperty("车主自述")
    private String description;
    @ApiModelProperty("排放标准")
    private String emissionStandard;
    @ApiModelProperty("排放量")
    private String emissions;
    @ApiModelProperty("车辆图文")
    private String imageText;
    @ApiModelProperty("看车地点")
    private String lookCarAddress;
    @ApiModelProperty("里程")
    private String mileage;
    @ApiModelProperty("价格")
    private Double price;
    @ApiModelProperty("过户情况")
    private String transfer;
    @ApiModelProperty("上牌时间")
    private String upBrandTime;
    @ApiModelProperty("年检到期")
    private String yearInspect;
    @ApiModelProperty("轮播图")
    private String images;
    @ApiModelProperty("最低价格")
    private Double minPrice;
    @ApiModelProperty("最大价格")
    private Double maxPrice;
    @ApiModelProperty("价格区间多选，需要拼接成1000-2000,2000-3000")
    private String priceStr;
    @ApiModelProperty("页码")
    private Integer pageNo;
}
