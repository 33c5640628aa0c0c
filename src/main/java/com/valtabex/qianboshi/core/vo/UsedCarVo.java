/*
 * Carries one used-car listing as a response view object, with nested publisher and surveyor
 * details, payment, pinning and review state, and the car's descriptive fields. Lombok generates
 * the accessors, constructors, equals, hashCode and toString, and the Swagger annotations document
 * each field for the API description. Jackson writes and reads the four Date fields as "yyyy-MM-dd
 * HH:mm:ss" in GMT+08:00 whatever the server's default zone, so a client must send times in that
 * exact pattern.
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
 * With callSuper=false, equals and hashCode compare only the fields declared here and ignore
 * everything inherited from BaseVo, so two listings that differ only in inherited values count as
 * equal. The all-args constructor takes exactly these fields in declaration order, from userType
 * through upStartTime, so adding, removing or reordering a field changes its signature for every
 * caller. Because isTop and isDownPayment are Boolean wrappers rather than primitives, Lombok
 * names their getters getIsTop and getIsDownPayment, and either may hold null.
 */
@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper=false)
public class UsedCarVo extends BaseVo {
	// 0是非本人发布的数据，1是本人发布的数据
	@ApiModelProperty(value = "userType:0是非本人发布的数据，1是本人发布的数据")
	private Integer userType;
	// 标题
	@ApiModelProperty(value = "标题")
	private String title;
	// 发布人信息
	@ApiModelProperty(value = "发布人信息")
	private ReleaseUserVo releaseUser;
	// 汽车检测员信息
	@ApiModelProperty(value = "汽车检测员信息")
	private CarSurveyorVo CarSurveyor;
	// 加盟商电话
	@ApiModelProperty(value = "加盟商电话")
	private String franchiseePhone;
	// 0未支付定金，1已支付定金
	@ApiModelProperty(value = "0未支付定金，1已支付定金")
	private ProductPayStatus payStatus;
	// 0用户未支付过意向金，1用户已经支付过意向金
	@ApiModelProperty(value = "0用户未支付过意向金，1用户已经支付过意向金")
	private Integer intentionMoneyStatus;
	// 是否置顶
	@ApiModelProperty(value = "是否置顶")
	private Boolean isTop;
	// 置顶结束时间
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@ApiModelProperty(value = "置顶结束时间")
	private Date topEndTime;
	// 置顶开始时间
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@ApiModelProperty(value = "置顶开始时间")
	private Date topStartTime;
	// 0审核中，1未通过，2已上架，3已下架
	@ApiModelProperty(value = "0审核中，1未通过，2已上架，3已下架")
	private ProductStatus status;
	// 车牌所在地
	@ApiModelProperty(value = "车牌所在地")
	private String carBrandAddress;
	// 亮点配置
	@ApiModelProperty(value = "亮点配置")
	private String carConfigure;
	// 品牌id
	@ApiModelProperty(value = "品牌id")
	private String carId;
	// 车系id
	@ApiModelProperty(value = "车系id")
	private String carSpecId;
	// 车型id
	@ApiModelProperty(value = "车型id")
	private Long carTypeId;
	// 车辆状况
	@ApiModelProperty(value = "车辆状况")
	private String carStatus;
	// 商业险到期时间
	@ApiModelProperty(value = "商业险到期时间")
	private String commercialInsurance;
	// 交强险到期时间
	@ApiModelProperty(value = "交强险到期时间")
	private String compulsoryInsurance;
	// 车主自述
	@ApiModelProperty(value = "车主自述")
	private String description;
	// 排放标准
	@ApiModelProperty(value = "排放标准")
	private String emissionStandard;
	// 排放量
	@ApiModelProperty(value = "排放量")
	private String emissions;
	// 车辆图文
	@ApiModelProperty(value = "车辆图文")
	private String imageText;
	// 看车地点
	@ApiModelProperty(value = "看车地点")
	private String lookCarAddress;
	// 里程
	@ApiModelProperty(value = "里程")
	private String mileage;
	// 价格
	@ApiModelProperty(value = "价格")
	private Double price;
	// 过户情况
	@ApiModelProperty(value = "过户情况")
	private String transfer;
	// 上牌时间
	@ApiModelProperty(value = "上牌时间")
	private String upBrandTime;
	// 年检到期
	@ApiModelProperty(value = "年检到期")
	private String yearInspect;
	// 轮播图
	@ApiModelProperty(value = "轮播图")
	private String images;
	// 封面图
	@ApiModelProperty(value = "封面图")
	private String coverImage;
	// 是否首付
	@ApiModelProperty(value = "是否首付")
	private Boolean isDownPayment;
	// 首付比例
	@ApiModelProperty(value = "首付比例")
	private String proportion;
	// 车辆检测报告
	@ApiModelProperty(value = "车辆检测报告")
	private String report;
	// 上架结束时间
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@ApiModelProperty(value = "上架结束时间")
	private Date upEndTime;
	// 上架开始时间
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@ApiModelProperty(value = "上架开始时间")
	private Date upStartTime;
}
