/*
 * Shared parent for the request objects, holding an id plus createBy and userId, which Jackson
 * skips on serialization and deserialization.
 */
package com.valtabex.qianboshi.core.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.builder.ToStringBuilder;

@ApiModel
@Data
@EqualsAndHashCode(callSuper = false)
public abstract class BaseDto{
	@ApiModelProperty(value = "id")
    protected Long id;
    @JsonIgnore
    @ApiModelProperty(value = "创建人")
    protected String createBy;
    @JsonIgnore
    protected Long userId;

    /**
     * Replacing Lombok's toString, reflection prints every field of the runtime subclass and its
     * parents, including the JSON-hidden ones.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
