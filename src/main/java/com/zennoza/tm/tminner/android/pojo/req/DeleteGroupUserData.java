/*
 * Fields are final and set once by the constructor; the list of user ids is kept by reference, not
 * copied, so it can still change.
 */
package com.zennoza.tm.tminner.android.pojo.req;

import java.util.List;

/**
 * Members to remove from a group.
 */
public class DeleteGroupUserData {
    private final String groupId;
    private final List<String> userIds;

    public DeleteGroupUserData(String groupId, List<String> userIds) {
        this.groupId = groupId;
        this.userIds = userIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
