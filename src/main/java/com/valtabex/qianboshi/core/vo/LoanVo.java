/*
 * Represents a loan listing that BeetlSQL maps to the loan table. It combines poster details,
 * review status, an amount and maximum amount, a rate, and display content.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.ProductStatus;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.beetl.sql.core.annotatoin.Table;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "loan")
public class LoanVo extends BaseVo {
	/**
	 * Flags ownership relative to the caller: 1 marks the caller's own listing, 0 marks someone
	 * else's.
	 */
	@ApiModelProperty(value = "userType:0是非本人发布的数据，1是本人发布的数据")
	private Integer userType;
	@ApiModelProperty(value = "发布人信息")
	private ReleaseUserVo releaseUser;
	@ApiModelProperty(value = "加盟商电话")
	private String franchiseePhone;
	/**
	 * Takes a ProductStatus value, whose labelled states are under review, rejected, listed and
	 * delisted.
	 */
	@ApiModelProperty(value = "0审核中，1未通过，2已上架，3已下架")
	private ProductStatus status;
	/**
	 * Pinning and listing each use a start/end date pair. Jackson formats all four dates as
	 * yyyy-MM-dd HH:mm:ss in GMT+08:00.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+08:00")
	@ApiModelProperty(value = "置顶结束时间")
	private Date topEndTime;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+08:00")
	@ApiModelProperty(value = "置顶开始时间")
	private Date topStartTime;
	@ApiModelProperty(value = " 利率")
	private Double interestRate;
	@ApiModelProperty(value = "金额")
	private Double price;
	@ApiModelProperty(value = "最大金额")
	private Double maxPrice;
	@ApiModelProperty(value = "标题")
	private String title;
	@ApiModelProperty(value = "封面图")
	private String image;
	@ApiModelProperty(value = "描述")
	private String description;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+08:00")
	@ApiModelProperty(value = "上架结束时间")
	private Date upEndTime;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+08:00")
	@ApiModelProperty(value = "上架开始时间")
	private Date upStartTime;

}
