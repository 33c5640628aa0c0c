/*
 * Holds user profile data for clients, with Lombok generating accessors and constructors, while
 * its own toString reveals only name and mobile.
 */
package com.valtabex.qianboshi.core.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 用户vo
 * </p>
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserVo extends BaseVo{
    @ApiModelProperty(value = "1男，2女")
    private Integer sex;
    @ApiModelProperty(value = "手机号")
    private String mobile;
    @ApiModelProperty(value = "用户名")
    private String name;
    @ApiModelProperty(value = "微信openId")
    private String openId;
    @ApiModelProperty(value = "头像")
    private String headImage;
    @ApiModelProperty(value = "积分")
    private Double integral;
    @ApiModelProperty(value = "是否采集过信息")
    private Boolean isCollection;
    @ApiModelProperty(value = "微信授权登录状态，0：表示注册过，返回token，1：微信注册返回openId")
    private Integer status;

    /**
     * Replaces Lombok's toString and joins values unquoted, so an empty user prints
     * {'name':null,'mobile':null}, and openId never appears.
     */
    @Override
    public String toString() {
        return "{'name':"+this.name+",'mobile':"+this.mobile+"}";
    }
}
