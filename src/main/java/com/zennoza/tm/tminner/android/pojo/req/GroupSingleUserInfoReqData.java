/*
 * Request naming one user within one group.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class GroupSingleUserInfoReqData {
    private String userId;
    private String groupId;

    /**
     * Takes the group id first and the user id second, the reverse of the field order, so swapped
     * arguments are stored without any error.
     */
    public GroupSingleUserInfoReqData(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
