/*
 * Mutable holder for one user in the message record, with a getter and a setter per field and no
 * other logic. TmRecordMsgAssignViewHolder keeps these in a map and reads only the nickname,
 * turning a missing user or a null nickname into an empty title. headType is a long that stays 0
 * until set. The class neither checks it nor chooses between the head id and the avatar url.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.bean;

/**
 * A user of the message box history: ids, nickname and avatar (head type and id, or an avatar url).
 */
public class RecordUserInfoBean {
    private String domainUserId;
    private String tmUserId;
    private String userNickname;
    private String userAvatarUrl;
    private String headId;
    private long headType;

    public String getDomainUserId() {
        return domainUserId;
    }

    public void setDomainUserId(String domainUserId) {
        this.domainUserId = domainUserId;
    }

    public String getTmUserId() {
        return tmUserId;
    }

    public void setTmUserId(String tmUserId) {
        this.tmUserId = tmUserId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public long getHeadType() {
        return headType;
    }

    public void setHeadType(long headType) {
        this.headType = headType;
    }
}
