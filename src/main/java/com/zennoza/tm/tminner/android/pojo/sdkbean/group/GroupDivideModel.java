/*
 * Holds one divide row, fixed at construction, and a plain list of its groups matched by group id.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.group;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import greendao.gen.GroupDivide;

/** One group divide (a folder of groups) with its groups. */
public class GroupDivideModel implements AbstractModel {

    private GroupDivide groupDivide;
    private List<GroupInfoModel> groupsInfo = new ArrayList<>();

    public GroupDivideModel(GroupDivide groupDivide) {
        this.groupDivide = groupDivide;
    }

    public GroupDivide getGroupDivide() {
        return groupDivide;
    }

    public List<GroupInfoModel> getGroupsInfo() {
        return groupsInfo;
    }

    public void setGroupsInfo(List<GroupInfoModel> groupsInfo) {
        // Stores the given list itself; null becomes an empty list.
        this.groupsInfo = groupsInfo == null ? new ArrayList<GroupInfoModel>() : groupsInfo;
    }

    /** Replaces the group with that id, or adds it. */
    public void updateGroupInfo(String groupId, GroupInfoModel model) {
        for (int i = 0; i < groupsInfo.size(); i++) {
            // A null groupId never matches, so that model is always appended; otherwise the first
            // match is replaced in place.
            if (groupId != null && groupId.equals(groupsInfo.get(i).getGroupId())) {
                groupsInfo.set(i, model);
                return;
            }
        }
        groupsInfo.add(model);
    }

    boolean removeGroup(String groupId) {
        for (int i = 0; i < groupsInfo.size(); i++) {
            if (groupId != null && groupId.equals(groupsInfo.get(i).getGroupId())) {
                // Package-private, and removes only the first match; returns false when no entry
                // has that id.
                groupsInfo.remove(i);
                return true;
            }
        }
        return false;
    }
}
