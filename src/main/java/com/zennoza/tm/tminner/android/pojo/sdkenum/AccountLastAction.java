package com.zennoza.tm.tminner.android.pojo.sdkenum;

/**
 * What an account on this device did last: still logged in, or logged out.
 */
public enum AccountLastAction {
    ACTION_NORMAL(0L),
    ACTION_OUT(1L);

    private final Long value;

    AccountLastAction(Long value) {
        this.value = value;
    }

    public Long value() {
        return value;
    }
}
