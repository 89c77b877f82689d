/*
 * A read-only view of one history message: it has no setters, so its fields can only be filled by
 * reflection, as JSON mappers do.
 */
package com.tm.support.mic.tmsupmicsdk.bean.inquiry;

/**
 * A message as the history server returns it; msgMeta is the meta as JSON.
 */
public class FusionReferMsg {
    private String svrMsgId;
    private String msg;
    private String msgType;
    private String msgMeta;
    private String fromDomainUserId;
    private String toDomainUserId;
    /**
     * 0 when the field is missing from the response.
     */
    private long timestamp;
    private boolean revoke;
    private int read;
    private int virusStatus;
    /**
     * Boxed, so it is null when missing; unboxing it into an int throws NullPointerException.
     */
    private Integer tmMsgStatus;

    public String getSvrMsgId() {
        return svrMsgId;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgMeta() {
        return msgMeta;
    }

    public String getFromDomainUserId() {
        return fromDomainUserId;
    }

    public String getToDomainUserId() {
        return toDomainUserId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRevoke() {
        return revoke;
    }

    public int getRead() {
        return read;
    }

    public int getVirusStatus() {
        return virusStatus;
    }

    public Integer getTmMsgStatus() {
        return tmMsgStatus;
    }
}
