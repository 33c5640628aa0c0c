/*
 * Holds the data describing one rental-house listing, from its poster, status enums and pinning
 * window to its layout, images, price and address. Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString. The two constructor annotations add an empty constructor and one
 * taking every field. Swagger annotations describe each documented field, and Jackson formats all
 * four Date fields as text in one fixed time zone.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;
import com.valtabex.qianboshi.core.enums.ProductStatus;
import com.valtabex.qianboshi.core.enums.RentingHouseType;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * Lombok's all-arguments constructor takes only the fields declared here, not those of BaseVo, in
 * declaration order, so reordering or inserting fields changes its parameter order for every
 * positional caller.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RentingHouseVo extends BaseVo{
    
    /**
     * Boxed Integer, so it is null when unset; the annotation documents only the values 0 and 1.
     */
    @ApiModelProperty(value = "userType:0是非本人发布的数据，1是本人发布的数据")
    private Integer userType;
	
	@ApiModelProperty(value = "坐标")
	private String location;
	
	@ApiModelProperty(value = "发布人信息")
	private ReleaseUserVo releaseUser;
	
	@ApiModelProperty(value = "加盟商电话")
	private String franchiseePhone;
	
	@ApiModelProperty(value = "0未支付定金，1已支付定金")
	private ProductPayStatus payStatus;
	
	/**
	 * Unlike payStatus this flag is a plain Integer, so nothing limits it to the documented 0 and
	 * 1.
	 */
	@ApiModelProperty(value = "0用户未支付过意向金，1用户已经支付过意向金")
	private Integer intentionMoneyStatus;
	
	@ApiModelProperty(value = "地铁, 有可能是null")
	private String metro;
	
	@ApiModelProperty(value = "楼层")
	private String floor;
	
	@ApiModelProperty(value = "房屋面积")
	private String houseAcreage;
	
	@ApiModelProperty(value = "是否有电梯")
	private Boolean isElevator;
	
	@ApiModelProperty(value = "是否置顶")
	private Boolean isTop;
	
	/**
	 * Jackson writes and parses this in GMT+08:00 with the given pattern, so an instant at
	 * midnight UTC is written with hour 08.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00") 
	@ApiModelProperty(value = "置顶结束时间")
    private Date topEndTime;
	
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")  
	@ApiModelProperty(value = "置顶开始时间")
    private Date topStartTime;
	
	@ApiModelProperty(value = "付费方式")
    private String paymentMethod;
	
	@ApiModelProperty(value = "0审核中，1未通过，2已上架，3已下架")
	private ProductStatus status;
	
	@ApiModelProperty(value = "总楼层")
	private String totalFloor;
	
	@ApiModelProperty(value = "0整租， 1合租，2短租")
	private RentingHouseType rentingType;
	
	@ApiModelProperty(value = "装修程度")
	private String decorationDegree;
	
	@ApiModelProperty(value = "用电方式")
	private String electricMethod;
	
	@ApiModelProperty(value = "供暖方式")
	private String heatingMethod;
	
	@ApiModelProperty(value = "几 室")
	private String room;
	
	@ApiModelProperty(value = "几厅")
	private String parlour;
	
	@ApiModelProperty(value = "几卫")
	private String toilet;
	
	@ApiModelProperty(value = "滚动图")
	private String images;
	
	@ApiModelProperty(value = "封面图")
	private String coverImage;
	
	@ApiModelProperty(value = "标签")
	private String label;
	
	@ApiModelProperty(value = "入住时间")
	private String liveTime;
	
	@ApiModelProperty(value = "看房时间")
	private String lookHouse;
	
	@ApiModelProperty(value = "朝向")
	private String orientation;
	
	/**
	 * Boxed Double, so a listing without a price carries null rather than zero.
	 */
	@ApiModelProperty(value = "价格")
	private Double price;
	
	@ApiModelProperty(value = "省")
	private String province;
	
	@ApiModelProperty(value = "市")
	private String city;
	
	@ApiModelProperty(value = "区")
	private String region;
	
	@ApiModelProperty(value = "地址")
	private String address;
	
	@ApiModelProperty(value = "小区名称")
	private String residentialName;
	
	@ApiModelProperty(value = "标题")
	private String title;
	
	@ApiModelProperty(value = "描述")
	private String description;
	
	@ApiModelProperty(value = "用水方式")
	private String waterMethod;
	
	/**
	 * This field and the next have no ApiModelProperty, so Swagger gives them no description, but
	 * they share the same Jackson date format.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00") 
	private Date upEndTime;
	
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00") 
	private Date upStartTime;
}
