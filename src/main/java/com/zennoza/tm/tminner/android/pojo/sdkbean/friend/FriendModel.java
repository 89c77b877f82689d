package com.zennoza.tm.tminner.android.pojo.sdkbean.friend;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;
import greendao.gen.Friend;

/** A friend (or chat partner) with the online status of each of its equipments. */
public class FriendModel implements AbstractModel {

    private Friend friend;
    private List<Messages.EquipmentStatus> statusList = new ArrayList<>();
    private boolean device;

    public FriendModel() {
    }

    public FriendModel(Friend friend) {
        this.friend = friend;
    }

    /** A partner known only by id (no friend row yet), with its equipments' status. */
    public FriendModel(String userId, String friendUserId, List<Messages.EquipmentStatus> statusList) {
        Friend friend = new Friend();
        friend.setUserId(userId);
        friend.setFriendUserId(friendUserId);
        this.friend = friend;
        setStatusList(statusList);
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public List<Messages.EquipmentStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Messages.EquipmentStatus> statusList) {
        this.statusList = statusList == null ? new ArrayList<Messages.EquipmentStatus>()
                : new ArrayList<>(statusList);
    }

    /** The entry is the user's own device rather than a friend. */
    public boolean isDevice() {
        return device;
    }

    public void setDevice(boolean device) {
        this.device = device;
    }

    /** The name to show: remark, else nickname, else user name. */
    public String displayName() {
        if (friend == null) {
            return "";
        }
        if (StringUtils2.isNotEmpty(friend.getRemark())) {
            return friend.getRemark();
        }
        if (StringUtils2.isNotEmpty(friend.getUserNickName())) {
            return friend.getUserNickName();
        }
        return friend.getUserName() == null ? "" : friend.getUserName();
    }
}
