package com.zennoza.tm.tminner.android.pojo.conversation;

/**
 * A request for a conversation's messages between startTime and endTime (sent as JSON).
 */
public class LoadSearchMessage {
    private String userId;
    private String recentId;
    private int contactType;
    private long startTime;
    private long endTime;

    public String getUserId() {
        return userId;
    }

    public String getRecentId() {
        return recentId;
    }

    public int getContactType() {
        return contactType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
