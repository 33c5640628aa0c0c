/*
 * Maps each vehicle type to the integer code stored for it, which getValue returns.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 车辆类型：0二手车，1库存车（特价新车），2债权车
 */
public enum CarType {
    RESHOUCHE(0),
    KUCUNCHE(1),
    ZHAIQUANCHE(2);

    private final int value;

    CarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
