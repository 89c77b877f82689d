package com.prirator.library_live.bean;

/**
 * Body (JSON) of a live room chat message: who wrote it, in which role (RoleType value), to whom
 * it replies, and how it is shown (SpecialType value).
 */
public class LiveRoomTextMsg {
    private String content;
    private String from;
    private String fromName;
    private int fromRole;
    private String to;
    private String toName;
    /** A direct reply to one viewer rather than a reply shown to the room. */
    private boolean direct;
    private int liveShowMsgType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getFromRole() {
        return fromRole;
    }

    public void setFromRole(int fromRole) {
        this.fromRole = fromRole;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public int getLiveShowMsgType() {
        return liveShowMsgType;
    }

    public void setLiveShowMsgType(int liveShowMsgType) {
        this.liveShowMsgType = liveShowMsgType;
    }
}
