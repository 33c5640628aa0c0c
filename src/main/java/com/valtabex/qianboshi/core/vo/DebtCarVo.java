/*
 * Response object describing one vehicle listing: car details, publisher, franchisee phone, review
 * and deposit status, pinning window and shelf window. Lombok generates accessors, equals,
 * hashCode, toString and both constructors, and Jackson formats the four Date fields on output.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;
import com.valtabex.qianboshi.core.enums.ProductStatus;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * The all-args constructor takes only the fields declared here, in declaration order, so inserting
 * or reordering a field changes its parameter list for every caller.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DebtCarVo extends BaseVo{
    
    /**
     * Wrapper types such as Integer and Boolean let a field stay null when the listing lacks that
     * value.
     */
    @ApiModelProperty(value="userType:0是非本人发布的数据，1是本人发布的数据")
    private Integer userType;
    
    @ApiModelProperty(value="抵押类型")
    private String mortgageType;
    
    @ApiModelProperty(value="抵押单位")
    private String mortgageUnit;
    
   
    @ApiModelProperty(value="标题")
    private String title;
    
    @ApiModelProperty("发布人信息")
    private ReleaseUserVo releaseUser;
    
    @ApiModelProperty("加盟商电话")
    private String franchiseePhone;
    
    @ApiModelProperty(value="0审核中，1未通过，2已上架，3已下架")
    private ProductStatus status;
    
    @ApiModelProperty(value="0未支付定金，1已支付定金")
    private ProductPayStatus payStatus;
    
    
    @ApiModelProperty(value="0用户未支付过意向金，1用户已经支付过意向金")
    private Integer intentionMoneyStatus;
    
    @ApiModelProperty(value = "是否置顶")
	private Boolean isTop;
    
    /**
     * The fixed GMT+08:00 zone makes output independent of the server's default zone; for example,
     * a Date at midnight UTC on some day serializes as that day followed by 08:00:00.
     */
    @ApiModelProperty(value = "置顶结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
    private Date topEndTime;
    
    @ApiModelProperty(value = "置顶开始时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
    private Date topStartTime;
    
   
    /**
     * Held as a plain Integer rather than an enum, so a value other than 0 or 1 is carried through
     * unchecked.
     */
    @ApiModelProperty(value="0债权车，1银行拍卖")
    private Integer type;
    
    @ApiModelProperty(value="外观颜色")
	private String appearance;

    @ApiModelProperty(value="车辆属性")
    private String attribute;

    @ApiModelProperty(value="上牌地址")
    private String carBrandAddress;

    @ApiModelProperty(value="亮点配置")
    private String carConfigure;

    @ApiModelProperty(value="汽车品牌")
    private Long carId;

    @ApiModelProperty(value="车系")
    private Long carSpecId;
    
    @ApiModelProperty(value="车型id")
    private Long carTypeId;

    @ApiModelProperty(value="车辆状况")
    private String carStatus;

    @ApiModelProperty(value="车主自述")
    private String description;

    @ApiModelProperty(value="排放标准")
    private String emissionStandard;

    @ApiModelProperty(value="排放量")
    private String emissions;

    @ApiModelProperty(value="车辆图文")
    private String imageText;

    @ApiModelProperty(value="看车地点")
    private String lookCarAddress;

    @ApiModelProperty(value="行驶里程")
    private String mileage;

    @ApiModelProperty(value=" 轮播图")
    private String images;

    @ApiModelProperty(value="封面图")
    private String coverImage;

    @ApiModelProperty(value="价格")
    private Double price;

    @ApiModelProperty(value="上牌时间")
    private String upBrandTime;

    /**
     * The shelf window uses the same pattern and zone as the pinning window, so both serialize
     * identically.
     */
    @ApiModelProperty(value="上架结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
    private Date upEndTime;

    @ApiModelProperty(value="上架开始时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
    private Date upStartTime;

}
