/*
 * Carries one vehicle listing, either a debt car or a bank auction car, plus search inputs: a
 * price range, multi-select price bands and a page number. Lombok generates the accessors, equals,
 * hashCode, toString and both constructors, and the Swagger annotations document each field.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes only the fields declared here, in declaration order, so
 * reordering fields changes its parameter order. equals and hashCode also ignore the fields
 * inherited from BaseDto, since callSuper is not set.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DebtCarDto extends BaseDto {

	@ApiModelProperty(value = "标题")
	private String title;

	@ApiModelProperty(value = "抵押类型")
	private String mortgageType;

	/**
	 * 抵押单位
	 */
	@ApiModelProperty(value = "抵押单位")
	private String mortgageUnit;

	@ApiModelProperty("城市名称")
	private String cityName;
	
	/**
	 * Boxed, so it stays null when no type is supplied.
	 */
	@ApiModelProperty(value = "0债权车，1银行拍卖")
	private Integer type;

	@ApiModelProperty(value = "外观颜色")
	private String appearance;

	@ApiModelProperty(value = "车辆属性")
	private String attribute;

	@ApiModelProperty(value = "上牌地址")
	private String carBrandAddress;

	@ApiModelProperty(value = "亮点配置")
	private String carConfigure;

	@ApiModelProperty(value = "汽车品牌ID")
	private Long carId;

	@ApiModelProperty(value = "车系ID")
	private Long carSpecId;
	
	@ApiModelProperty(value = "车型id")
	private Integer carTypeId;
	
	@ApiModelProperty(value = "车辆状况")
	private String carStatus;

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

	@ApiModelProperty(value = "行驶里程")
	private String mileage;

	@ApiModelProperty(value = " 轮播图")
	private String images;

	@ApiModelProperty(value = "价格")
	private Double price;

	@ApiModelProperty(value = "上牌时间")
	private String upBrandTime;

	/**
	 * Both bounds are boxed Doubles and may be null independently.
	 */
	@ApiModelProperty(value = "最低价格")
	private Double minPrice;

	@ApiModelProperty(value = "最大价格")
	private Double maxPrice;

	@ApiModelProperty("价格区间多选，需要拼接成1000-2000,2000-3000")
	private String priceStr;

	/**
	 * Boxed, so it is null when no page is given.
	 */
	@ApiModelProperty("页码")
	private Integer pageNo;
}
