/*
 * Carries one user profile from the list in the user-info response. Each of its six text fields
 * has a plain getter and setter, and nothing is checked or derived, so a field that is never set
 * stays null. Because it is Serializable, the whole profile can be passed around with all of its
 * fields.
 */
package com.tm.support.mic.tmsupmicsdk.bean.micResponse;

import java.io.Serializable;

/**
 * A user profile as the user-info query returns it.
 */
public class TmUserBean implements Serializable {
    /**
     * Both ids are stored exactly as they are given, and the bean keeps no link between them.
     */
    private String domainUserId;
    private String tmUserId;
    private String userNickName;
    private String userAvatarUrl;
    private String fullName;
    private String remark;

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

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
