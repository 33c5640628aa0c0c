/*
 * Holds a credit-loan applicant's details as a Lombok-generated value object. Swagger annotations
 * describe each field in the API docs.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.enums.Sex;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.ToString;

/**
 * The generated all-args constructor takes these fields in declaration order, so reordering them
 * changes its signature. It does not include BaseVo's fields.
 */
@Getter
@ToString
@AllArgsConstructor

@Data
public class CreditLoanVo extends BaseVo{

	 @ApiModelProperty("0女；1男")
	 private Integer age;
	 @ApiModelProperty("信用卡期限")
	 private String creditLimit;
	 @ApiModelProperty("有无逾期")
	 private Boolean isOverdue;
	 @ApiModelProperty("0女，1男")
	 private Sex sex;
	 @ApiModelProperty("自我描述")
	 private String description;
	 @ApiModelProperty("文化程度")
	 private String educationDegree;
	 @ApiModelProperty("使用年限")
	 private String expirationTime;
	 @ApiModelProperty("婚姻状况")
	 private String maritalStatus;
	 @ApiModelProperty("联系方式")
	 private String mobile;
	 @ApiModelProperty("姓名")
	 private String name;
	 @ApiModelProperty("车辆登记时间")
	 private String registrationDate;
	 /**
	  * Declared because the all-args constructor replaces Java's implicit no-arg one.
	  */
	 public CreditLoanVo() {
		 
	 }
}
