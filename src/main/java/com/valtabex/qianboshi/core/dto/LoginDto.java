/*
 * Collects login input of password, phone, city name and a code, with Lombok-generated accessors
 * and constructors.
 */
package com.valtabex.qianboshi.core.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoginDto extends BaseDto {

	private String password;

	private String phone;
	
	private String cityName;
	
	private String code;
}
