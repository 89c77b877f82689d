package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * A call-queue broadcast: who is waiting in which expo room, and whether the wait starts (1) or
 * ends (2).
 */
public class RtcRoomWaitingNty {
    private String expoId;
    private String fromDomainUserId;
    private String headUrl;
    private String nickname;
    private Integer status;

    public void setExpoId(String expoId) {
        this.expoId = expoId;
    }

    public void setFromDomainUserId(String fromDomainUserId) {
        this.fromDomainUserId = fromDomainUserId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
