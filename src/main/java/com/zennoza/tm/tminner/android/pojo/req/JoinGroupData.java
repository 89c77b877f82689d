/*
 * Request data with a group id and a boxed Long timestamp; the timestamp stays null unless set, so
 * check before unboxing.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class JoinGroupData {
    private String groupId;
    private Long timestamp;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
