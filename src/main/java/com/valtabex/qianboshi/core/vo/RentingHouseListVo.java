/*
 * Carries one rented-house listing entry out to API callers, with Swagger annotations describing
 * each field. Lombok generates the getters, setters, no-argument and all-argument constructors and
 * toString. Because callSuper is false, equals and hashCode compare only the fields declared here,
 * not those inherited from BaseVo.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;
import com.valtabex.qianboshi.core.enums.RentingHouseType;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
* <p>
 * 租房信息 vo
* </p>
* @Description:	 租房信息 vo 
*/
@EqualsAndHashCode(callSuper = false)
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class RentingHouseListVo extends BaseVo {
	@ApiModelProperty("标题")
	private String title;
	@ApiModelProperty("价格")
	private Double price;
	/**
	 * The end of the listing time is held as a String, so its format is set by whatever fills it
	 * and is not checked here.
	 */
	@ApiModelProperty("上架结束时间")
	private String upEndTime;
	@ApiModelProperty("封面图")
	private String coverImage;
	@ApiModelProperty("是否置顶")
	private Boolean isTop;
	@ApiModelProperty("房屋面积")
	private String houseAcreage;
	@ApiModelProperty("几 室")
	private String room;
	@ApiModelProperty("几厅")
	private String parlour;
	@ApiModelProperty("几卫")
	private String toilet;
	@ApiModelProperty("朝向")
	private String orientation;
	@ApiModelProperty("地铁, 有可能是null")
	private String metro;
	@ApiModelProperty("供暖方式")
	private String heatingMethod;
	@ApiModelProperty("付费方式")
	private String paymentMethod;
	@ApiModelProperty("看房时间")
	private String lookHouse;
	@ApiModelProperty("小区名称")
	private String residentialName;
	@ApiModelProperty("类型")
	private RentingHouseType rentingType;
	@ApiModelProperty("0未支付定金，1已支付定金")
	private ProductPayStatus payStatus;
}
