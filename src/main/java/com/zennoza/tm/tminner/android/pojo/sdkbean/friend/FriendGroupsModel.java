/*
 * Pairs a stored friend-group row with a plain list of friends and matches friends by friend user
 * id. With no row set, the id getters return null and the type returns 0. The update and remove
 * methods are package-private, so only code in this package can call them.
 */
package com.zennoza.tm.tminner.android.pojo.sdkbean.friend;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import greendao.gen.FriendGroup;

/** One friend group with its friends. */
public class FriendGroupsModel implements AbstractModel {

    private FriendGroup friendGroup;
    private List<FriendModel> friendsList = new ArrayList<>();

    public FriendGroupsModel() {
    }

    public FriendGroupsModel(FriendGroup friendGroup) {
        this.friendGroup = friendGroup;
    }

    public FriendGroup getFriendGroup() {
        return friendGroup;
    }

    public void setFriendGroup(FriendGroup friendGroup) {
        this.friendGroup = friendGroup;
    }

    public List<FriendModel> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<FriendModel> friendsList) {
        // The given list is stored, not copied, so the caller and this model share it; null
        // becomes a new empty list, so friendsList is never null.
        this.friendsList = friendsList == null ? new ArrayList<FriendModel>() : friendsList;
    }

    public String getFriendGroupId() {
        return friendGroup == null ? null : friendGroup.getFriendGroupId();
    }

    public String getUserId() {
        return friendGroup == null ? null : friendGroup.getUserId();
    }

    public long getFriendGroupType() {
        return friendGroup == null ? 0L : friendGroup.getFriendGroupType();
    }

    /** Adds the friend, replacing an entry for the same friend. */
    public void addNewFriend(FriendModel friendModel) {
        // Removing first keeps one entry per friend id, and a replaced friend moves to the end.
        // The model must carry a non-null Friend.
        removeFriend(friendModel.getFriend().getFriendUserId());
        friendsList.add(friendModel);
    }

    /** Replaces the entry for the same friend; false when the friend is not in this group. */
    boolean updateFriend(String friendUserId, FriendModel friendModel) {
        for (int i = 0; i < friendsList.size(); i++) {
            // Keeps the friend's position. friendUserId must be non-null and each entry must carry
            // a Friend, or this throws NullPointerException.
            if (friendUserId.equals(friendsList.get(i).getFriend().getFriendUserId())) {
                friendsList.set(i, friendModel);
                return true;
            }
        }
        return false;
    }

    boolean removeFriend(String friendUserId) {
        for (int i = 0; i < friendsList.size(); i++) {
            if (friendUserId.equals(friendsList.get(i).getFriend().getFriendUserId())) {
                // Only the first matching entry is removed.
                friendsList.remove(i);
                return true;
            }
        }
        return false;
    }
}
