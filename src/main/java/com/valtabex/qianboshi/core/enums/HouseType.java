/*
 * Maps the two house types to the integer codes 0 and 1, which getValue returns.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 房屋类型：0二手房，1租房
 */
public enum HouseType {
    ERSHOUFANG(0),
    ZUFANG(1);

    private final int value;

    HouseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
