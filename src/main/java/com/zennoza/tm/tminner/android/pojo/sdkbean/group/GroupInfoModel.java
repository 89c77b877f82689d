package com.zennoza.tm.tminner.android.pojo.sdkbean.group;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import commonutil.StringUtils2;
import greendao.gen.Group;

/** One group of a group divide: its stored row, or only its id until the row is loaded. */
public class GroupInfoModel implements AbstractModel {

    private String groupId;
    private Group group;

    public GroupInfoModel(String groupId) {
        this.groupId = groupId;
    }

    public GroupInfoModel(Group group) {
        this.group = group;
        this.groupId = group == null ? null : group.getGroupId();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Group getGroup() {
        return group;
    }

    /** The remark the user gave the group, else its name; "" without a row. */
    public String getGroupDisplayName() {
        if (group == null) {
            return "";
        }
        if (StringUtils2.isNotEmpty(group.getGroupRemark())) {
            return group.getGroupRemark();
        }
        return group.getGroupName() == null ? "" : group.getGroupName();
    }
}
