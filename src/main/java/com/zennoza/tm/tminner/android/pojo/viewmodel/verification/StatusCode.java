package com.zennoza.tm.tminner.android.pojo.viewmodel.verification;

/**
 * The answer to a friend request: 1 agrees and 0 refuses, as the add-friend answer sends them; 2 is still open.
 */
public enum StatusCode {
    REFUSE(0),
    AGREE(1),
    AGREE_OR_REFUSE(2);

    public final int code;

    StatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
