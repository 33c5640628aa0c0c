/*
 * Maps rental kinds to the codes 0 to 2, the same codes that RentingHouseDto.rentingType carries.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 租房类型：0整租，1合租，2短租
 */
public enum RentingHouseType {
    ZHENGZU(0),
    HEZU(1),
    DUANZU(2);

    private final int value;

    RentingHouseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
