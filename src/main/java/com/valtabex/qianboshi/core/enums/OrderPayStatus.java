/*
 * Maps order payment states to integer codes. The codes skip 1 and 6, so from DAIQUEREN on
 * ordinal() and getValue() differ.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 订单支付状态：0未支付，2待确认，3已退款，4已违约，5已完成，7线下交易
 */
public enum OrderPayStatus {
    WEIZHIFU(0),
    DAIQUEREN(2),
    YITUIKUAN(3),
    YIWEIYUE(4),
    YIWANCHENG(5),
    XIANXIAJIAOYI(7);

    private final int value;

    OrderPayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
