/*
 * Holds a single device constant whose number can be read through the value field or getValue.
 */
package com.zennoza.tm.tminner.android.pojo.sdkenum;

/**
 * Device kinds, numbered as Messages.Equipment.
 */
public enum DeviceType {
    MOBILE_IOS(3);

    public final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
