package com.talvino.tm_mid_transform_lib.viewmodel.friend;

import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel;

import greendao.gen.Friend;

/** A friend as the screens show it: the SDK's friend model with its ids and head. */
public class FriendInfoVM extends FriendModel {

    /** A friend row without equipment status (not online on any device). */
    public FriendInfoVM(Friend friend) {
        super(friend);
    }

    public FriendInfoVM(FriendModel model) {
        super(model.getFriend());
        setStatusList(model.getStatusList());
        setDevice(model.isDevice());
    }

    public String getFriendUid() {
        Friend friend = getFriend();
        return friend == null ? null : friend.getFriendUserId();
    }

    public String getFriendUserId() {
        return getFriendUid();
    }

    public String getDomainUserId() {
        Friend friend = getFriend();
        return friend == null ? null : friend.getDomainUserId();
    }

    public String avatarUrl() {
        Friend friend = getFriend();
        return friend == null || friend.getUserAvatarUrl() == null ? "" : friend.getUserAvatarUrl();
    }
}
