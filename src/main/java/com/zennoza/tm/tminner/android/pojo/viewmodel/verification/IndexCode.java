package com.zennoza.tm.tminner.android.pojo.viewmodel.verification;

/**
 * What a verification entry records about a friend request.
 */
public enum IndexCode {
    ASK_AND_ADD_FRIEND(0),
    SUCCESS_ADD_FRIEND(1),
    ACCEPT_ADD_FRIEND(2),
    REFUSE_ADD_FRIEND(3);

    public final int code;

    IndexCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
