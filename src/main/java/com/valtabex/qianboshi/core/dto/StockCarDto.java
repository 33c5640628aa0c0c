/*
 * Carries a car listing's details together with search filters (price bounds, price ranges, page
 * number) as one Lombok-generated data object built on BaseDto.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes only the fields declared in this class, in declaration order, so
 * reordering or adding fields changes its signature for every caller.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StockCarDto extends BaseDto {
	
	@ApiModelProperty(value = "标题")
	private String title;
	
	@ApiModelProperty(value = "城市名称")
	private String cityName;
	
	@ApiModelProperty(value = "汽车品牌ID")
	private Long carId;
	
	@ApiModelProperty(value = "车系ID")
	private Long carSpecId;
	
	@ApiModelProperty(value = "车型id")
	private Integer carTypeId;

	/**
	 * Because the type is a boxed Boolean, Lombok names the accessors getIsDownPayment and
	 * setIsDownPayment, and null stays distinct from false.
	 */
	@ApiModelProperty(value = "是否首付")
	private Boolean isDownPayment;
	
	@ApiModelProperty(value = "外观")
	private String appearance;
	
	@ApiModelProperty(value = "亮点配置")
	private String carConfigure;

	@ApiModelProperty(value = "车主自述")
	private String description;
	
	@ApiModelProperty(value = "排放量")
	private String emissions;

	@ApiModelProperty(value = "排放标准")
	private String emissionStandard;
	
	@ApiModelProperty(value = "出厂时间")
	private String factoryTime;
	
	@ApiModelProperty(value = "车辆图文")
	private String imageText;
	
	@ApiModelProperty(value = "滚动图")
	private String images;
	
	@ApiModelProperty(value = "内饰")
	private String interiorTrim;
	
	@ApiModelProperty(value = "价格")
	private Double price;

	@ApiModelProperty(value = "首付比例")
	private String proportion;

    @ApiModelProperty(value = "最低价格")
    private Double minPrice;

    @ApiModelProperty(value = "最大价格")
    private Double maxPrice;

    @ApiModelProperty(value = "价格区间多选，需要拼接成1000-2000,2000-3000")
    private String priceStr;
    
    @ApiModelProperty(value = "页码")
    private Integer pageNo;
}
