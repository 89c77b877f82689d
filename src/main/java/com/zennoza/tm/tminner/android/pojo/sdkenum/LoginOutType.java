/*
 * Two logout outcomes, each with an int code that both getValue and the public value field return.
 */
package com.zennoza.tm.tminner.android.pojo.sdkenum;

/**
 * How a logout ended.
 */
public enum LoginOutType {
    LOGOUT_SUCCESS(0),
    LOGOUT_OUT_TIME(1);

    public final int value;

    LoginOutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
