/*
 * Serializable holder for the parameters of one RTC audio call: both user ids, the peer's display
 * name and avatar URL, the room id, the RTC token and app id, and whether this side answered the
 * call. Every field has a plain getter and setter, so an instance stays mutable after it is built.
 */
package com.prirator.library_rtc.call.model;

import java.io.Serializable;

public class TMAudioParam implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String targetUserId;
    private String selfUserId;
    private String name;
    private String avatarUrl;
    private String roomId;
    private String rtcToken;
    /**
     * The constructor does not set this, so it stays 0 until setRtcAppId is called.
     */
    private int rtcAppId;
    private boolean isAnswer;

    /**
     * The argument order differs from the field order: selfUserId comes last. rtcAppId is not an
     * argument and keeps its default of 0.
     */
    public TMAudioParam(String targetUserId, String name, String avatarUrl, String roomId, String rtcToken,
                        boolean isAnswer, String selfUserId) {
        this.targetUserId = targetUserId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.roomId = roomId;
        this.rtcToken = rtcToken;
        this.isAnswer = isAnswer;
        this.selfUserId = selfUserId;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getRtcAppId() {
        return rtcAppId;
    }

    public void setRtcAppId(int rtcAppId) {
        this.rtcAppId = rtcAppId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }
}
