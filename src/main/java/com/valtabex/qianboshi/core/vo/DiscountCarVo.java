/*
 * Carries one discounted-car listing through the API as JSON: city, title, nested car parameters,
 * brand, series and model ids and names, pictures, three prices, a contact and a listing time
 * window. Lombok generates accessors, equals, hashCode, toString and both constructors, and
 * Swagger reads each ApiModelProperty label to document the field.
 */
package com.valtabex.qianboshi.core.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * The all-args constructor takes only the fields declared here, in declaration order, so
 * reordering fields changes its parameters; the generated equals and hashCode also leave out
 * BaseVo's fields.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class DiscountCarVo extends BaseVo{
	@ApiModelProperty(value="城市名称")
	private String cityName;
	@ApiModelProperty(value="标题")
	private String title;
	@ApiModelProperty(value="汽车属性，厂商，级别，长宽高等")
	private CarParameterVo carParameter;
	@ApiModelProperty(value="汽车品牌ID")
	private Long carId;
	@ApiModelProperty(value="汽车品牌名称")
	private String carNmae;
	@ApiModelProperty(value="车系ID")
	private Long carSpecId;
	@ApiModelProperty(value="汽车车系名称")
	private String carSpecName;
	@ApiModelProperty(value="车型id")
	private Long carTypeId;
	@ApiModelProperty(value="汽车车系名称")
	private String carTypeName;
	@ApiModelProperty(value="外观")
	private String appearance;
	@ApiModelProperty(value="亮点配置")
	private String carConfigure;
	@ApiModelProperty(value="车型")
	private String carType;
	@ApiModelProperty(value="车主自述")
	private String describe;
	@ApiModelProperty(value="排放量")
	private String emissions;
	@ApiModelProperty(value="排放标准")
	private String emissionStandard;
	@ApiModelProperty(value="出厂时间")
	private String factoryTime;
	@ApiModelProperty(value="看车地点")
	private String lookCarAddress;
	@ApiModelProperty(value="车辆图文")
	private String imageText;
	@ApiModelProperty(value="滚动图")
	private String images;
	@ApiModelProperty(value="封面图")
	private String coverImage;
	/**
	 * Stored as text, so the codes in the label arrive as the strings "1" or "2".
	 */
	@ApiModelProperty(value="图片类型 1：前台，2后台")
	private String imageType;
	@ApiModelProperty(value="内饰")
	private String interiorTrim;
	/**
	 * Wrapper Doubles, so an unset price stays null rather than 0.0.
	 */
	@ApiModelProperty(value="市场价")
	private Double marketPrice;
	@ApiModelProperty(value="指导价")
	private Double guidancePrice;
	@ApiModelProperty(value="优惠价")
	private Double discountPrice;
	@ApiModelProperty(value="用户名")
	private String name;
	@ApiModelProperty(value="手机号")
	private String phone;
	/**
	 * Jackson reads and writes this in UTC+8, e.g. an instant at 02:00 UTC shows as 10:00:00 that
	 * day; text in another layout fails to parse.
	 */
	@JsonFormat(timezone = "GMT+08:00",pattern="yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value="上架结束时间")
	private Date upEndTime;
	@JsonFormat(timezone = "GMT+08:00",pattern="yyyy-MM-dd HH:mm:ss")
	@ApiModelProperty(value="上架开始时间")
	private Date upStartTime;
}
