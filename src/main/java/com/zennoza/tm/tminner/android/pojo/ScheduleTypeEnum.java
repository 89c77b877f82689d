package com.zennoza.tm.tminner.android.pojo;

/**
 * Schedule changes, by the number stored for them.
 */
public enum ScheduleTypeEnum {
    TypeDelete(3);

    private final int value;

    ScheduleTypeEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
