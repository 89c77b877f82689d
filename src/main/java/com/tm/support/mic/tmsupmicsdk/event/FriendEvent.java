/*
 * Serializable event pairing a friend view model with an int type, one of TYPE_DEFAULT to
 * TYPE_FOURTH (1 to 4).
 */
package com.tm.support.mic.tmsupmicsdk.event;

import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;

import java.io.Serializable;

public class FriendEvent implements Serializable  {
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    public static final int TYPE_FOURTH = 4;
    private int type;
    private FriendInfoVM friend;

    /**
     * Leaves type at 0, which matches none of the constants, and friend at null until the setters
     * run.
     */
    public FriendEvent(){

    }

    /**
     * Static, so it always returns TYPE_DEFAULT and reads no instance's type.
     */
    public static int getDefaultType() {
        return TYPE_DEFAULT;
    }

    public int getType() {
        return type;
    }

    public FriendInfoVM getFriend() {
        return friend;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFriend(FriendInfoVM friend) {
        this.friend = friend;
    }

    public FriendEvent(int type, FriendInfoVM friend) {
        this.type = type;
        this.friend = friend;
    }
}
