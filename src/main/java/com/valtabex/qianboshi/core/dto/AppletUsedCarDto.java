/*
 * Carries a used-car listing and its search filters in one object. Lombok generates accessors,
 * equals, hashCode, toString and both constructors for the fields. The userId getter and setter
 * are written by hand to override methods declared in BaseDto. Besides listing details, some
 * fields act as query filters, such as price ranges, car types and page number.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AppletUsedCarDto extends BaseDto{
	@ApiModelProperty(value = "标题")
	private String title;
	
	@ApiModelProperty(value = "城市名称")
	private String cityName;
	
	@ApiModelProperty(value = "定位城市省")
	private String province;
	
	@ApiModelProperty(value = "车牌所在地")
	private String carBrandAddress;
	
	@ApiModelProperty(value = "亮点配置")
	private String carConfigure;
	
	@ApiModelProperty(value = "品牌id")
	private Integer carId;
	
	@ApiModelProperty(value = "车系id")
	private Integer carSpecId;
	
	@ApiModelProperty(value = "车型id")
	private Integer carTypeId;
	
	@ApiModelProperty(value = "车辆状况")
	private String carStatus ;
	
	@ApiModelProperty(value = "商业险到期时间")
	private String commercialInsurance;
	
	@ApiModelProperty(value = "交强险到期时间")
	private String compulsoryInsurance;
	
	@ApiModelProperty(value = "车主自述")
	private String description;
	
	@ApiModelProperty(value = "排放标准")
	private String emissionStandard;
	
	@ApiModelProperty(value = "排放量")
	private String emissions;
	
	@ApiModelProperty(value = "车辆图文")
	private String imageText;
	
	@ApiModelProperty(value = "看车地点")
	private String lookCarAddress;
	
	@ApiModelProperty(value = "里程")
	private String mileage;
	
	@ApiModelProperty(value = "价格")
	private Double price;
	
	@ApiModelProperty(value = "过户情况")
	private String transfer;
	
	@ApiModelProperty(value = "上牌时间")
	private String upBrandTime ;
	
	@ApiModelProperty(value = "年检到期")
	private String yearInspect ;
	
	@ApiModelProperty(value = "轮播图")
	private String images;
	
	@ApiModelProperty(value = "车型SUV等")
	private String carType;
	
	/**
	 * Each range is written as low-high, and several ranges are joined with commas, so two ranges
	 * become "1000-2000,2000-3000".
	 */
	@ApiModelProperty(value = "价格区间多选，需要拼接成1000-2000,2000-3000")
	private String priceStr;
	
	@ApiModelProperty(value = "姓名")
	private String name;
	
	@ApiModelProperty(value = "手机号")
	private String phone;
	
	@ApiModelProperty(value = "上架天数")
	private Integer day;
	
	@ApiModelProperty(value = "付款价格")
	private Double payPrice;
	
	@ApiModelProperty(value = "openid")
	private String openId;
	
	@ApiModelProperty(value = "车型多选，按照,号拼接")
	private String carTypeStr;
	
	@ApiModelProperty(value = "页码")
	private Integer pageNo;

	/**
	 * This field gives the overriding accessors below their own storage in this class. Lombok does
	 * not generate getUserId or setUserId because they already exist.
	 */
	private Long userId;

	/**
	 * The setter stores the value as given, including null, with no check.
	 */
	@Override
	public void setUserId(Long userId) {
		this.userId=userId;
	}

	@Override
	public Long getUserId() {
		return this.userId;
	}
	
}
