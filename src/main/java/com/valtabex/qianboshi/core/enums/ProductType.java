/*
 * Maps product kinds to the codes 0 to 5; the car codes here are in a different order from those
 * in CarType.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 产品类型：0二手车，1债权车，2库存车，3二手房，4租房，5贷款
 */
public enum ProductType {
    ERSHOUCHE(0),
    ZHAIQUANCHE(1),
    KUCUNCHE(2),
    ERSHOUFANG(3),
    ZUFANG(4),
    DAIKUAN(5);

    private final int value;

    ProductType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
