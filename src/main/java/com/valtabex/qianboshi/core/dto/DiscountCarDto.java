/*
 * Carries the fields of a discounted car purchase (listing details, buyer contact and search
 * filters) between the API and service layers, with Swagger labels for the docs. Lombok generates
 * getters, setters, both constructors and toString, and its equals and hashCode compare only these
 * fields, not those inherited from BaseDto.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 
 * @describe 优惠购车Dto
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode(callSuper = false)
public class DiscountCarDto extends BaseDto {

	@ApiModelProperty("上架天数")
	private Integer day;
	
	@ApiModelProperty("openId")
	private String openId;

	@ApiModelProperty("定位的城市名")
	private String cityName;
	
	@ApiModelProperty("定位城市省")
	private String province;

	@ApiModelProperty("汽车品牌ID")
	private Long carId;

	@ApiModelProperty("车系ID")
	private Long carSpecId;

	/**
	 * carTypeId identifies a model, while carType below is a body-style label, so the two are not
	 * interchangeable.
	 */
	@ApiModelProperty("车型id")
	private Long carTypeId;

	@ApiModelProperty("这个车型是指的：两厢轿车，三厢轿车，跑车。SUV,MPV")
	private String carType;

	@ApiModelProperty("外观")
	private String appearance;

	@ApiModelProperty("亮点配置")
	private String carConfigure;

	@ApiModelProperty("排放量")
	private String emissions;

	@ApiModelProperty("排放标准")
	private String emissionStandard;

	@ApiModelProperty("出厂时间")
	private String factoryTime;

	@ApiModelProperty("看车地点")
	private String lookCarAddress;

	@ApiModelProperty("内饰")
	private String interiorTrim;

	@ApiModelProperty("市场价")
	private Double marketPrice;

	@ApiModelProperty("指导价")
	private Double guidancePrice;

	@ApiModelProperty("优惠价")
	private Double discountPrice;

	@ApiModelProperty("描述")
	private String describe;

	@ApiModelProperty("车辆图文")
	private String imageText;

	@ApiModelProperty("上传图片")
	private String images;

	@ApiModelProperty("姓名")
	private String name;

	@ApiModelProperty("手机号")
	private String phone;

	@ApiModelProperty("付款金额")
	private Double payPrice;

	@ApiModelProperty("车辆类型")
	private String carCategory;
	
	/**
	 * Ranges are hyphen pairs joined by commas; for example, two ranges give 1000-2000,2000-3000.
	 */
	@ApiModelProperty("价格区间多选，需要拼接成1000-2000,2000-3000")
	private String priceStr;
	
	/**
	 * Body styles joined by commas, for example SUV,MPV.
	 */
	@ApiModelProperty("车型多选，按照,号拼接")
	private String carTypeStr;
	
	@ApiModelProperty("页码")
	private Integer pageNo;

}
