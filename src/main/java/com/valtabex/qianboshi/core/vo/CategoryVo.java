/*
 * Holds a category record with a name, a listing-day count and a description.
 */
package com.valtabex.qianboshi.core.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CategoryVo extends BaseVo {

    /**
     * Jackson skips this and description when reading or writing JSON, so only name among these
     * fields crosses the wire.
     */
    @JsonIgnore
    @ApiModelProperty("上架天数")
    private Integer day;

    @JsonIgnore
    @ApiModelProperty("详情")
    private String description;

    @ApiModelProperty("分类名称")
    private String name;
}
