/*
 * Carries one used-car listing for the applet side as a flat set of fields. Lombok generates its
 * getters, setters, constructors and toString, and Swagger annotations describe each property for
 * the API docs. Its inherited members come from BaseVo. The two Date fields are the only ones
 * given a fixed JSON text format.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductStatus;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
 * By Lombok's default, the generated equals and hashCode use only the fields declared in this
 * class, so two instances that differ only in BaseVo fields compare equal.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Setter
public class AppletUsedCarVo extends BaseVo {
    @ApiModelProperty(value = "标题")
	private String title;
	@ApiModelProperty(value = "定位城市")
	private String cityName;
    @ApiModelProperty(value = "车型")
	private String carType;
	@ApiModelProperty(value = "汽车检测员信息")
	private CarSurveyorVo CarSurveyor;
   	@ApiModelProperty(value = "0审核中，1未通过，2已上架，3已下架")
	private ProductStatus status;
	@ApiModelProperty(value = "车牌所在地")
	private String carBrandAddress;
	@ApiModelProperty(value = "亮点配置")
	private String carConfigure;
	@ApiModelProperty(value = "汽车品牌ID")
	private Long carId;
	@ApiModelProperty(value = "汽车品牌名称")
	private String carNmae;
	@ApiModelProperty(value = "车系ID")
	private Long carSpecId;
	@ApiModelProperty(value = "汽车车系名称")
	private String carSpecName;
	@ApiModelProperty(value = "车型id")
    private Long carTypeId ;
	@ApiModelProperty(value = "汽车车系名称")
    private String carTypeName ;
	@ApiModelProperty(value = "车辆状况")
	private String carStatus;
	/**
	 * Insurance, registration and inspection dates are held as plain strings, so no date parsing
	 * or formatting applies to them, unlike upEndTime and upStartTime.
	 */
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
	private String upBrandTime;
	@ApiModelProperty(value = "年检到期")
	private String yearInspect;
	@ApiModelProperty(value = "轮播图")
	private String images;
	@ApiModelProperty(value = "图片类型 1：前台，2后台")
	private String imageType;
	@ApiModelProperty(value = "封面图")
	private String coverImage;
	@ApiModelProperty(value = "用户名")
	private String name;
	@ApiModelProperty(value = "手机号")
	private String phone;
	/**
	 * Written and parsed as yyyy-MM-dd HH:mm:ss text in UTC+8, so an instant at midnight UTC is
	 * shown as 08:00:00 on the same day.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@ApiModelProperty(value = "上架结束时间")
	private Date upEndTime;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@ApiModelProperty(value = "上架开始时间")
	private Date upStartTime;

}
