/*
 * Maps the two sexes to codes that start at 1, so getValue() is ordinal() plus one.
 */
package com.valtabex.qianboshi.core.enums;

/**
 * 性别：1男，2女
 */
public enum Sex {
    MALE(1),
    FEMALE(2);

    private final int value;

    Sex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
