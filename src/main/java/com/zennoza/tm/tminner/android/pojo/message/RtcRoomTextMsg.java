package com.zennoza.tm.tminner.android.pojo.message;

/**
 * Body (JSON) of a text or picture message in an RTC room: the content, the room, the sender's
 * user id, the mentioned user and the send time.
 */
public class RtcRoomTextMsg {

    private String content;
    private String roomId;
    private String from;
    private String to;
    private long sendTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
