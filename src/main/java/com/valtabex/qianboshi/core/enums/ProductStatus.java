/*
 * Maps a product's review and listing states to the integer codes 0 to 3, which getValue returns.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 产品状态：0审核中，1未通过，2已上架，3已下架
 */
public enum ProductStatus {
    SHENHEZHONG(0),
    WEITONGGUO(1),
    YISHANGJIA(2),
    YIXIAJIA(3);

    private final int value;

    ProductStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
