package com.talvino.tm_mid_transform_lib.viewmodel.friend;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendGroupsModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;

import java.util.ArrayList;
import java.util.List;

/** The friend groups as the contact screen shows them, and all their friends in one list. */
public class AllFriendGroupsVM {

    private final List<FriendGroupsModel> friendGroups;

    public AllFriendGroupsVM(List<FriendGroupsModel> friendGroups) {
        this.friendGroups = new ArrayList<>(friendGroups);
    }

    public List<FriendGroupsModel> getFriendGroups() {
        return friendGroups;
    }

    /** The friends of every group, in group order. */
    public List<FriendInfoVM> getAllFriendVM() {
        List<FriendInfoVM> friends = new ArrayList<>();
        for (FriendGroupsModel group : friendGroups) {
            for (FriendModel friend : group.getFriendsList()) {
                friends.add(new FriendInfoVM(friend));
            }
        }
        return friends;
    }
}
