package com.zennoza.tm.tminner.android.pojo.viewmodel.verification;

/**
 * Transfer state of a message file, stored as its code in the file rows.
 */
public enum FileDowmloadCode {
    NOT_DOWNLOAD(0),
    DOWNLOADED(1),
    SEND_COMPLETE(2),
    UPLOAD_COMPLETE(3),
    UPLOAD_SENDING(4),
    UPLOAD_PAUSE(5);

    public final int code;

    FileDowmloadCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
