/*
 * Keeps the friend groups in a copy-on-write list and routes each friend change to the group found
 * by id, doing nothing when no group has that id. Lookups return the first group whose id equals
 * the given one.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.friend;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The friend groups of the logged-in user, with their friends. */
public class AllFriendGroupsModel implements AbstractModel {

    /**
     * Copy-on-write, so loops see a snapshot and never throw ConcurrentModificationException; the
     * friends list inside each group is a plain ArrayList, though.
     */
    private final List<FriendGroupsModel> friendGroups = new CopyOnWriteArrayList<>();

    public List<FriendGroupsModel> getFriendGroups() {
        return friendGroups;
    }

    public void setFriendGroups(List<FriendGroupsModel> groups) {
        friendGroups.clear();
        if (groups != null) {
            friendGroups.addAll(groups);
        }
    }

    public FriendGroupsModel getGroupByGroupId(String friendGroupId) {
        for (FriendGroupsModel group : friendGroups) {
            // A null id matches no group, so the lookup returns null.
            if (friendGroupId != null && friendGroupId.equals(group.getFriendGroupId())) {
                return group;
            }
        }
        return null;
    }

    /** Adds the group, replacing a group with the same id. */
    public void addFriendGroup(FriendGroupsModel group) {
        FriendGroupsModel old = getGroupByGroupId(group.getFriendGroupId());
        if (old != null) {
            // The old group is removed and the new one appended, so a replaced group moves to the
            // end. A group whose id is null replaces nothing.
            friendGroups.remove(old);
        }
        friendGroups.add(group);
    }

    public void addNewFriend(String friendGroupId, FriendModel friendModel) {
        FriendGroupsModel group = getGroupByGroupId(friendGroupId);
        if (group != null) {
            group.addNewFriend(friendModel);
        }
    }

    public void updateFriend(String friendUserId, String friendGroupId, FriendModel friendModel) {
        FriendGroupsModel group = getGroupByGroupId(friendGroupId);
        if (group != null) {
            group.updateFriend(friendUserId, friendModel);
        }
    }

    public void deleteFriend(String friendUserId, String friendGroupId) {
        FriendGroupsModel group = getGroupByGroupId(friendGroupId);
        if (group != null) {
            group.removeFriend(friendUserId);
        }
    }
}
