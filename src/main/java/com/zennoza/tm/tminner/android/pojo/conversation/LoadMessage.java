package com.zennoza.tm.tminner.android.pojo.conversation;

/**
 * A request for a page of a conversation's messages: the messages before timeStamp.
 */
public class LoadMessage {
    private String userId;
    private String recentId;
    private long timeStamp;
    private int contactType;
    /** How many messages to load (0: the default page). */
    private int count;

    public LoadMessage() {
    }

    public LoadMessage(String userId, String recentId, long timeStamp, int contactType) {
        this.userId = userId;
        this.recentId = recentId;
        this.timeStamp = timeStamp;
        this.contactType = contactType;
    }

    public LoadMessage(String userId, String recentId, long timeStamp, int contactType, int count) {
        this(userId, recentId, timeStamp, contactType);
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecentId() {
        return recentId;
    }

    public void setRecentId(String recentId) {
        this.recentId = recentId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getCount() {
        return count;
    }
}
