/*
 * Read-only fields of one history message: sender and receiver by user id and by domain user id,
 * the text, a numeric type and meta, a time value and a read status. The class has only getters,
 * so every value comes from outside it. Any field never filled stays null, or 0 for the numeric
 * ones.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.bean;

/**
 * A message from the message box history, as the server sends it; msgMeta is the meta as JSON.
 */
public class HistroyRecordMsgBean {
    private String svrMsgId;
    private String fromUserId;
    private String toUserId;
    private String fromDomainUserId;
    private String toDomainUserId;
    private String msg;
    private int msgType;
    private String msgMeta;
    private long timestamp;
    private int readStatus;

    public String getSvrMsgId() {
        return svrMsgId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getFromDomainUserId() {
        return fromDomainUserId;
    }

    public String getToDomainUserId() {
        return toDomainUserId;
    }

    public String getMsg() {
        return msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMsgMeta() {
        return msgMeta;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getReadStatus() {
        return readStatus;
    }
}
