/*
 * Mutable bean holding one participant's profile, set field by field with no checks.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

/** Profile of a participant of an assigned (merged) conversation. */
public class TmUserInfo {

    /**
     * Two separate ids, tmUserId and domainUserId, are held; nothing here derives one from the
     * other.
     */
    private String tmUserId;
    private String domainUserId;
    /**
     * The avatar address is an unchecked string that stays null until set.
     */
    private String userAvatarUrl;
    /**
     * Nickname, remark and full name are all kept; this class does not choose which one to
     * display.
     */
    private String userNickName;
    private String remark;
    private String fullName;

    public String getTmUserId() {
        return tmUserId;
    }

    public void setTmUserId(String tmUserId) {
        this.tmUserId = tmUserId;
    }

    public String getDomainUserId() {
        return domainUserId;
    }

    public void setDomainUserId(String domainUserId) {
        this.domainUserId = domainUserId;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
