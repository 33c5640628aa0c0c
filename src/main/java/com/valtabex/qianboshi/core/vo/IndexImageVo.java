/*
 * Bundles three carousel lists for the index page, one each for cars, houses and loans. Each list
 * is typed by the matching listing view object.
 */
package com.valtabex.qianboshi.core.vo;

import com.valtabex.qianboshi.core.dto.BaseDto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IndexImageVo  extends BaseDto {
	@ApiModelProperty(value = "车辆轮播图")
	private List<MyReleaseCarVo> carImages;
	@ApiModelProperty(value = "房屋轮播图")
	private List<MyReleaseHouseVo> houseImages;
	@ApiModelProperty(value = "贷款轮播图")
	private List<LoanVo> loanImages;
}
