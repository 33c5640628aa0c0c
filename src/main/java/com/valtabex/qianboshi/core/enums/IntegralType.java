/*
 * Gives the direction of a points change as an integer code, which getValue returns.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 积分类型：0减积分，1加积分
 */
public enum IntegralType {
    JIANJIFEN(0),
    JIAJIFEN(1);

    private final int value;

    IntegralType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
