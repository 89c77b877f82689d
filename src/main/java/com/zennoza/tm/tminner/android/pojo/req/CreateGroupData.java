/*
 * Holds the inputs of a group creation request: a name, a protobuf GroupCategory from the SDK's
 * Messages, a list of strings and a groupDiviedId string. Each field is null until its setter
 * runs, and nothing here checks them.
 */
package com.zennoza.tm.tminner.android.pojo.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.List;

public class CreateGroupData {
    private String groupName;
    private Messages.GroupCategory groupCategory;
    private List<String> list;
    private String groupDiviedId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Messages.GroupCategory getGroupCategory() {
        return groupCategory;
    }

    public void setGroupCategory(Messages.GroupCategory groupCategory) {
        this.groupCategory = groupCategory;
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Stores the list reference itself, so later changes the caller makes to that list show here
     * too.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public String getGroupDiviedId() {
        return groupDiviedId;
    }

    public void setGroupDiviedId(String groupDiviedId) {
        this.groupDiviedId = groupDiviedId;
    }
}
