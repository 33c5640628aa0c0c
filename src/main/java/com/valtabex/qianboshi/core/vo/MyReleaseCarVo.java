/*
 * Holds one car listing as an API model, with the listing fields and vehicle details sent to
 * clients as text, enums and numbers. Three Date fields are kept for Java code only.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.CarType;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@AllArgsConstructor
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
public class MyReleaseCarVo extends BaseVo {
	@ApiModelProperty("标题")
	private String title;
	@ApiModelProperty("价格")
	private Double price;
	@ApiModelProperty("上架结束时间")
	private String upEndTime;
	@ApiModelProperty("封面图")
	private String coverImage;
	@ApiModelProperty("0二手车，1库存车，2债权车")
	private CarType type;
	@ApiModelProperty("是否置顶")
	private Boolean isTop;
	
	
	@ApiModelProperty("出厂时间")
	private String factoryTime;
	@ApiModelProperty("里程")
	private String mileage;
	@ApiModelProperty("上牌时间")
	private String upBrandTime;
	@ApiModelProperty("车辆属性")
	private String attribute;
	/**
	 * Jackson neither writes nor reads these dates, so they are never sent in the JSON. The end of
	 * the listing period, by contrast, is sent as the upEndTime string.
	 */
	@JsonIgnore
	private Date topStartTime;
	@JsonIgnore
	private Date upStartTime;
	@JsonIgnore
	private Date lowerShelf;
	

	

}
