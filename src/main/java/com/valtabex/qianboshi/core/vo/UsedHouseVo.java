/*
 * Carries one used-house listing's fields on top of those inherited from BaseVo, as a Lombok data
 * object whose Swagger texts document the API model and whose four Date fields Jackson formats at
 * a fixed offset.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductPayStatus;
import com.valtabex.qianboshi.core.enums.ProductStatus;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * The all-args constructor takes only the fields declared here, in declaration order, so inserting
 * or reordering a field changes its parameters; the generated equals and hashCode also ignore
 * BaseVo's fields.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UsedHouseVo extends BaseVo{

	/**
	 * Boxed Integer, so it stays null when unset, besides the 0 and 1 described.
	 */
	@ApiModelProperty("userType:0是非本人发布的数据，1是本人发布的数据")
	private Integer userType;
	
	@ApiModelProperty("加盟商电话")
	private String franchiseePhone;

	@ApiModelProperty("地铁,")
	private String metro;

	@ApiModelProperty("满几年")
	private String houseYear;

	@ApiModelProperty("房屋产权")
	private String houseProperty;

	@ApiModelProperty("房屋年代")
	private String houseEpoch;

	@ApiModelProperty("坐标")
	private String location;

	@ApiModelProperty("发布人信息")
	private ReleaseUserVo releaseUser;

	@ApiModelProperty("0未支付定金，1已支付定金")
	private ProductPayStatus payStatus;

	@ApiModelProperty("0用户未支付过意向金，1用户已经支付过意向金")
	private Integer intentionMoneyStatus;

	@ApiModelProperty("楼层")
	private String floor;

	@ApiModelProperty("房屋面积")
	private String houseAcreage;

	@ApiModelProperty("是否置顶")
	private Boolean isTop;

	/**
	 * Jackson writes and parses this Date at GMT+08:00 whatever the server zone, so an instant at
	 * 16:00 UTC appears as 00:00 of the next day.
	 */
	@ApiModelProperty("置顶结束时间")
	@JsonFormat(pattern ="yyyy-MM-dd HH:mm:ss",timezone="GMT+08:00")
	private Date topEndTime;

	@ApiModelProperty("置顶开始时间")
	@JsonFormat(pattern ="yyyy-MM-dd HH:mm:ss",timezone="GMT+08:00")
	private Date topStartTime;

	@ApiModelProperty("0审核中，1未通过，2已上架，3已下架")
	private ProductStatus status;

	@ApiModelProperty("总楼层")
	private String totalFloor;

	@ApiModelProperty("装饰程度")
	private String decorationDegree;

	@ApiModelProperty("供暖方式")
	private String heatingMethod;

	@ApiModelProperty("房屋用途")
	private String housePurpose;

	@ApiModelProperty("房屋期限")
	private String houseTerm;

	/**
	 * Room, hall and bathroom counts are held as text, so arithmetic on them needs parsing first.
	 */
	@ApiModelProperty("几 室")
	private String room;

	@ApiModelProperty("几厅")
	private String parlour;

	@ApiModelProperty("几卫")
	private String toilet;

	@ApiModelProperty("滚动图")
	private String images;

	@ApiModelProperty("封面图")
	private String coverImage;

	@ApiModelProperty("上次交易时间")
	private String lastTradingTime;

	@ApiModelProperty("省")
	private String province;

	@ApiModelProperty("市")
	private String city;

	@ApiModelProperty("区")
	private String region;

	@ApiModelProperty("详细地址")
	private String address;

	@ApiModelProperty("小区名称")
	private String residentialName;

	@ApiModelProperty("朝向")
	private String orientation;

	@ApiModelProperty("房本备件")
	private String premisesPermit;

	/**
	 * Boxed Double, so an unset price stays null rather than 0.
	 */
	@ApiModelProperty("价格")
	private Double price;

	@ApiModelProperty("产权所属")
	private String propertyRight;

	@ApiModelProperty("交易权属")
	private String tradingRight;

	@ApiModelProperty("标题")
	private String title;

	@ApiModelProperty("描述")
	private String description;

	@ApiModelProperty("是否首付")
	private Boolean isDownPayment;

	@ApiModelProperty("首付比例")
	private String proportion;

	/**
	 * Uses the same fixed-offset pattern as the top window, so these strings sort chronologically
	 * as text.
	 */
	@ApiModelProperty("上架结束时间")
	@JsonFormat(pattern ="yyyy-MM-dd HH:mm:ss",timezone="GMT+08:00")
	private Date upEndTime;

	@ApiModelProperty("上架开始时间")
	@JsonFormat(pattern ="yyyy-MM-dd HH:mm:ss",timezone="GMT+08:00")
	private Date upStartTime;

}
