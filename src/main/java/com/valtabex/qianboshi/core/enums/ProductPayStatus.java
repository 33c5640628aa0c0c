/*
 * Maps a product's payment state to the integer code 0 or 1, which getValue returns.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 产品支付状态：0未支付，1已支付（已预订）
 */
public enum ProductPayStatus {
    WEIZHIFU(0),
    YIZHIFU(1);

    private final int value;

    ProductPayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
