package com.zennoza.tm.tminner.android.pojo.viewmodel;

/** Posted once the SDK service finished its start-up. */
public class SDKInitResult implements AbstractModel {

    private final boolean success;

    public SDKInitResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
