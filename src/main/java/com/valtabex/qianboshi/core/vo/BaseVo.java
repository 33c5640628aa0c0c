/*
 * Abstract base for the view objects in this package, giving each an id and creator/updater audit
 * fields, with Lombok accessors and a reflection-based toString.
 */
package com.valtabex.qianboshi.core.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.apache.commons.lang3.builder.ToStringBuilder;

@ApiModel
@Data
public abstract class BaseVo {

	@ApiModelProperty(value = "id")
	protected Long id;
	
	/**
	 * 创建人
	 */
	@ApiModelProperty(value = "创建人")
	@JsonIgnore
	protected String createBy;

	/**
	 * 创建时间
	 */
	@ApiModelProperty(value = "创建时间")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone="GMT+08:00") 
	@JsonIgnore
	protected Date createTime;

	/**
	 * 最后更新人
	 */
	@ApiModelProperty(value = "最后更新人")
	@JsonIgnore
	protected String updateBy;

	/**
	 * 最后更新时间
	 */
	@ApiModelProperty(value = "最后更新时间")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+08:00")
	@JsonIgnore
	protected Date updateTime;

	@Override
	public String toString() {
		// Builds the text by reflection over the fields of the runtime class and its superclasses.
		return ToStringBuilder.reflectionToString(this);
	}

}
