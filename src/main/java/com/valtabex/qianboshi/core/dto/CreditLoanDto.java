/*
 * Holds a credit-loan applicant's profile for the API: city, age, credit limit, overdue flag, sex,
 * education, marital status, contact details and vehicle registration date. Lombok supplies
 * accessors, constructors and equals/hashCode that ignore the inherited BaseDto fields.
 */
package com.valtabex.qianboshi.core.dto;

import com.valtabex.qianboshi.core.enums.Sex;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * The generated all-args constructor takes only the fields declared here, in order from cityName
 * to registrationDate; the inherited id, createBy and userId must be set through setters.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class CreditLoanDto extends BaseDto{
	
	/**
	 * No field below carries validation; creditLimit, expirationTime and registrationDate are
	 * plain strings, so any text is accepted.
	 */
	@ApiModelProperty(value = "城市名称")
	private String cityName;
	/**
	 * 年龄
	 */
	@ApiModelProperty(value = "年龄")
	private Integer age;

	/**
	 * 信用卡额度
	 */
	@ApiModelProperty(value = "信用卡额度")
	private String creditLimit;
	/**
	 * 有无逾期
	 */
	@ApiModelProperty(value = "有无逾期")
	private Boolean isOverdue;
	/**
	 * 2女，1男
	 */
	@ApiModelProperty(value = "2女，1男")
	private Sex sex;
	/**
	 * 自我描述
	 */
	@ApiModelProperty(value = "自我描述")
	private String description;
	/**
	 * 文化程度
	 */
	@ApiModelProperty(value = "文化程度")
	private String educationDegree;
	/**
	 * 使用年限
	 */
	@ApiModelProperty(value = "使用年限")
	private String expirationTime;
	/**
	 * 婚姻状况
	 */
	@ApiModelProperty(value = "婚姻状况")
	private String maritalStatus;
	/**
	 * 联系方式
	 */
	@ApiModelProperty(value = "联系方式")
	private String mobile;
	/**
	 * 姓名
	 */
	@ApiModelProperty(value = "姓名")
	private String userName;
	
	/**
	 * 车辆登记时间
	 */
	@ApiModelProperty(value = "车辆登记时间")
	private String registrationDate;
}
