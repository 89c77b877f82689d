/*
 * Records whether a login is the first one and the timestamp to fetch after.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class FirstFetchRecord {
    private Boolean firstLogin;
    private Long afterTimestamp;

    /**
     * Returns the boxed Boolean, which is null until set; unboxing it in a condition would then
     * throw a NullPointerException.
     */
    public Boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(Boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public Long getAfterTimestamp() {
        return afterTimestamp;
    }

    public void setAfterTimestamp(Long afterTimestamp) {
        this.afterTimestamp = afterTimestamp;
    }
}
