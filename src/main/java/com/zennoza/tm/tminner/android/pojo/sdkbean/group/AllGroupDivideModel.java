/*
 * Keeps the divides in a copy-on-write list and finds them by divide id, skipping entries whose
 * row is null. Group changes are handed to the divide that is found; an unknown or null divide id
 * makes each of them do nothing.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.group;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The group divides of the logged-in user, with their groups. */
public class AllGroupDivideModel implements AbstractModel {

    /**
     * Each divide's group list is a plain ArrayList, not copy-on-write.
     */
    private final List<GroupDivideModel> divideModels = new CopyOnWriteArrayList<>();

    public List<GroupDivideModel> getDivideModels() {
        return divideModels;
    }

    public void setDivideModels(List<GroupDivideModel> models) {
        divideModels.clear();
        if (models != null) {
            divideModels.addAll(models);
        }
    }

    private GroupDivideModel findDivide(String groupDivideId) {
        for (GroupDivideModel model : divideModels) {
            if (model.getGroupDivide() != null && groupDivideId != null
                    && groupDivideId.equals(model.getGroupDivide().getGroupDivideId())) {
                return model;
            }
        }
        return null;
    }

    public boolean isExistGroupDivide(String groupDivideId) {
        return findDivide(groupDivideId) != null;
    }

    /**
     * Appends without checking ids, so a caller that wants one divide per id tests
     * isExistGroupDivide first.
     */
    public void addGroupDivide(GroupDivideModel model) {
        divideModels.add(model);
    }

    public void deleteGroupDivide(String groupDivideId) {
        GroupDivideModel model = findDivide(groupDivideId);
        if (model != null) {
            // Removes only the first divide with that id.
            divideModels.remove(model);
        }
    }

    /** Adds (or replaces) the group in that divide. */
    public void addGroupToDivide(GroupInfoModel group, String groupDivideId) {
        GroupDivideModel model = findDivide(groupDivideId);
        if (model != null) {
            // The group's own id decides whether it replaces an entry or is appended.
            model.updateGroupInfo(group.getGroupId(), group);
        }
    }

    public void updateGroupInfo(String groupDivideId, String groupId, GroupInfoModel group) {
        GroupDivideModel model = findDivide(groupDivideId);
        if (model != null) {
            // Matches on groupId, then stores group, whose own id may differ from groupId.
            model.updateGroupInfo(groupId, group);
        }
    }

    public void removeGroup(String groupId, String groupDivideId) {
        GroupDivideModel model = findDivide(groupDivideId);
        if (model != null) {
            model.removeGroup(groupId);
        }
    }
}
