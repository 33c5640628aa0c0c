/*
 * Carries one vehicle listing's data for JSON responses, with Swagger annotations describing each
 * field. Lombok generates the getters, setters, toString, and no-argument and all-argument
 * constructors. Because callSuper is false, the generated equals and hashCode compare only the
 * fields declared here and ignore any state inherited from BaseVo.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;
import com.valtabex.qianboshi.core.enums.ProductStatus;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.Date;

/**
* @description: 车源信息
*/
@EqualsAndHashCode(callSuper=false)
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class StockCarVo extends BaseVo {
	  /**
	   * This is a boxed Integer, so it can be null as well as the 0 or 1 the annotation describes.
	   */
	  @ApiModelProperty(value="userType:0是非本人发布的数据，1是本人发布的数据")
	   private Integer userType;

	   @ApiModelProperty(value="标题")
	   private String title;
	   
	   @ApiModelProperty(value="汽车属性，厂商，级别，长宽高等")
	   private CarParameterVo carParameter;

	   @ApiModelProperty(value="发布人信息")
	   private ReleaseUserVo releaseUser;

	   @ApiModelProperty(value="加盟商电话")
	   private String franchiseePhone;

	   /**
	    * This is typed as the ProductPayStatus enum, so its JSON form comes from that enum rather
	    * than from the 0/1 in the description.
	    */
	   @ApiModelProperty(value="0未支付定金，1已支付定金")
	   private ProductPayStatus payStatus;

	   @ApiModelProperty(value="0用户未支付过意向金，1用户已经支付过意向金")
	   private Integer intentionMoneyStatus;

	   @ApiModelProperty(value="汽车品牌ID")
	   private Long carId;

	   @ApiModelProperty(value="车系ID")
	   private Long carSpecId;

	   @ApiModelProperty(value="车型id")
	   private Long carTypeId;

	    @ApiModelProperty("是否首付")
	   private Boolean isDownPayment;

	   @ApiModelProperty(value="是否置顶")
	   private Boolean isTop;

	   /**
	    * Jackson writes this as text with second precision in GMT+08:00, whatever the server's
	    * zone; an instant at 00:30 UTC is written as 08:30.
	    */
	   @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	   @ApiModelProperty(value="置顶结束时间")
	   private Date topEndTime;

	   @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	   @ApiModelProperty(value="置顶开始时间")
	   private Date topStartTime;

	   @ApiModelProperty(value="0审核中，1未通过，2已上架，3已下架")
	   private ProductStatus status;

	   @ApiModelProperty(value="外观")
	   private String appearance;

	   @ApiModelProperty(value="亮点配置")
	   private String carConfigure;

	   @ApiModelProperty(value="车主自述")
	   private String description;

	   @ApiModelProperty(value="排放量")
	   private String emissions;

	   @ApiModelProperty(value="排放标准")
	   private String emissionStandard;

	   @ApiModelProperty(value="出厂时间")
	   private String factoryTime;

	   @ApiModelProperty(value="车辆图文")
	   private String imageText;

	   @ApiModelProperty(value="滚动图")
	   private String images;

	   @ApiModelProperty(value="封面图")
	   private String coverImage;

	   @ApiModelProperty(value="内饰")
	   private String interiorTrim;

	   /**
	    * This is a nullable Double, so callers must handle a missing price.
	    */
	   @ApiModelProperty(value="价格")
	   private Double price;

	   @ApiModelProperty(value="首付比例")
	   private String proportion ;


	   /**
	    * This uses the same pattern and fixed zone as the top times above, so all four dates
	    * serialize consistently.
	    */
	   @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	   @ApiModelProperty(value="上架结束时间")
	   private Date upEndTime;

	   @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	   @ApiModelProperty(value="上架开始时间")
	   private Date upStartTime;
}
