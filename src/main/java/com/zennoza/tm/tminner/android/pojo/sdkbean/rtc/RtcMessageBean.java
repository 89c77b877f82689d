/*
 * Holds one RTC room message as plain fields with a getter and a setter each; nothing is checked
 * or derived.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.rtc;

/** A message of an RTC room (Messages.RtcMessage as the app keeps it). */
public class RtcMessageBean {

    private String msg;
    private String msgMeta;
    /**
     * The int fields msgType, fromHeadType and fromDomainAccount default to 0 until set, so 0
     * can't be told apart from an unset value.
     */
    private int msgType;
    /**
     * The String fields start null, and the setters accept null.
     */
    private String userId;
    private String roomId;
    /**
     * Defaults to 0 until setTimestamp runs.
     */
    private long timestamp;
    private String svrMsgId;
    private String fromUserName;
    private String roomName;
    private String fromHeadId;
    private int fromHeadType;
    private int fromDomainAccount;
    private String mediaUrl;
    /**
     * A boxed Boolean with three states: null until set, then true or false. Unboxing
     * getSendStatus() while it is null throws NullPointerException.
     */
    private Boolean sendStatus;

    /**
     * The accessors pass values straight through, with no copying, trimming or null handling.
     */
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getMsgMeta() { return msgMeta; }
    public void setMsgMeta(String msgMeta) { this.msgMeta = msgMeta; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    /**
     * getTimestamp returns the long as stored; no unit conversion is done.
     */
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getSvrMsgId() { return svrMsgId; }
    public void setSvrMsgId(String svrMsgId) { this.svrMsgId = svrMsgId; }
    public String getFromUserName() { return fromUserName; }
    public void setFromUserName(String fromUserName) { this.fromUserName = fromUserName; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getFromHeadId() { return fromHeadId; }
    public void setFromHeadId(String fromHeadId) { this.fromHeadId = fromHeadId; }
    public int getFromHeadType() { return fromHeadType; }
    public void setFromHeadType(int fromHeadType) { this.fromHeadType = fromHeadType; }
    public int getFromDomainAccount() { return fromDomainAccount; }
    public void setFromDomainAccount(int fromDomainAccount) { this.fromDomainAccount = fromDomainAccount; }
    public String getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(String mediaUrl) { this.mediaUrl = mediaUrl; }
    public Boolean getSendStatus() { return sendStatus; }
    public void setSendStatus(Boolean sendStatus) { this.sendStatus = sendStatus; }
}
