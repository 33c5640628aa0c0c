/*
 * Maps each order kind to its integer code; here the codes equal the declaration order, 0 to 4.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 订单：0意向金，1定金，2尾款，3充值，4加盟商
 */
public enum OrderType {
    YIXIANGJIN(0),
    DINGJIN(1),
    WEIKUAN(2),
    CHONGZHI(3),
    JIAMENGSHANG(4);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
