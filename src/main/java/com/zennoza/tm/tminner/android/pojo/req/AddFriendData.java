/*
 * Request data for adding a friend: the target user's id and an ext string, both null until their
 * setters run.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class AddFriendData {
    private String targetFriendUserId;
    private String ext;

    public String getTargetFriendUserId() {
        return targetFriendUserId;
    }

    public void setTargetFriendUserId(String targetFriendUserId) {
        this.targetFriendUserId = targetFriendUserId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
