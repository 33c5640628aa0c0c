/*
 * Holds a user's profile and login fields for API exchange, with Lombok-generated accessors,
 * constructors, equals/hashCode and toString.
 */
package com.valtabex.qianboshi.core.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class UserDto extends BaseDto {
    @ApiModelProperty("1男,2女")
    private Integer sex;
    @ApiModelProperty("城市")
    private String cityName;
    @ApiModelProperty("手机号")
    private String mobile;
    @ApiModelProperty("用户名")
    private String name;
    @ApiModelProperty("头像")
    private String headImage;
    @ApiModelProperty("密码")
    private String password;
    @ApiModelProperty("openId")
    private String openId;
}
