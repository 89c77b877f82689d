/*
 * Holds one contact-search result as read-only data. The class has only getters, so the fields can
 * only be filled by code outside its methods. Any field left unfilled stays null, or 0 for
 * userHeadType.
 */
package com.tm.support.mic.tmsupmicsdk.bean.search;

import java.io.Serializable;
import java.util.List;

/**
 * One user found by the contact search, as the server returns it.
 */
public class AddFriendInfo implements Serializable {

    private String userId;
    private String domainUserId;
    private String name;
    private String companyName;
    private String userAvatarUrl;
    private int userHeadType;
    private String userHeadId;
    /**
     * This list is null when it is never filled, so a caller must check for null before looping
     * over it.
     */
    private List<SearchFollowerInfo> recentResponseInfoList;

    public String getUserId() {
        return userId;
    }

    public String getDomainUserId() {
        return domainUserId;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public int getUserHeadType() {
        return userHeadType;
    }

    public String getUserHeadId() {
        return userHeadId;
    }

    /** Colleagues who followed up this user recently. */
    public List<SearchFollowerInfo> getRecentResponseInfoList() {
        return recentResponseInfoList;
    }
}
