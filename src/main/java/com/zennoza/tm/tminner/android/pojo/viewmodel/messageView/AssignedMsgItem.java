/*
 * Mutable bean for one listed message of an assigned conversation, filled by setters with no
 * validation.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

/** One message of an assigned (merged) conversation, as the server lists it. */
public class AssignedMsgItem {

    private String msg;
    private String msgMeta;
    /**
     * Kept as a String here, unlike the int messageType of ForwardMsgModel, so the two cannot be
     * swapped without a conversion.
     */
    private String msgType;
    /**
     * Primitive long, so a message whose timestamp is never set reads 0.
     */
    private long timestamp;
    private String svrMsgId;
    /**
     * Primitive int, so an unset status reads 0 and cannot be told apart from a real status of 0.
     */
    private int virusStatus;
    /**
     * Sender and receiver ids, both plain strings that stay null until set.
     */
    private String fromDomainUserId;
    private String toDomainUserId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgMeta() {
        return msgMeta;
    }

    public void setMsgMeta(String msgMeta) {
        this.msgMeta = msgMeta;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSvrMsgId() {
        return svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public int getVirusStatus() {
        return virusStatus;
    }

    public void setVirusStatus(int virusStatus) {
        this.virusStatus = virusStatus;
    }

    public String getFromDomainUserId() {
        return fromDomainUserId;
    }

    public void setFromDomainUserId(String fromDomainUserId) {
        this.fromDomainUserId = fromDomainUserId;
    }

    public String getToDomainUserId() {
        return toDomainUserId;
    }

    public void setToDomainUserId(String toDomainUserId) {
        this.toDomainUserId = toDomainUserId;
    }
}
