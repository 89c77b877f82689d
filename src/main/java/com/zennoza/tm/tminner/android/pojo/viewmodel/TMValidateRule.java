package com.zennoza.tm.tminner.android.pojo.viewmodel;

/**
 * How a user accepts friend requests: the FriendRule number and whose rule it is.
 */
public class TMValidateRule {
    private int friendRule;
    private String friendUserId;

    public int getFriendRule() {
        return friendRule;
    }

    public void setFriendRule(int friendRule) {
        this.friendRule = friendRule;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }
}
