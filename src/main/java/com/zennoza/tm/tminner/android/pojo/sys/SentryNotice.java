package com.zennoza.tm.tminner.android.pojo.sys;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/**
 * A failure to report (link lost, send, upload or download failed): its code, the description,
 * the kind of file and the message it concerns.
 */
public class SentryNotice implements AbstractModel {

    private final int type;
    private final String notice;
    private String fileType;
    private String msgId;

    public SentryNotice(int type, String notice) {
        this.type = type;
        this.notice = notice;
    }

    public SentryNotice(int type, String notice, String fileType) {
        this(type, notice);
        this.fileType = fileType;
    }

    public int getType() {
        return type;
    }

    public String getNotice() {
        return notice;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
