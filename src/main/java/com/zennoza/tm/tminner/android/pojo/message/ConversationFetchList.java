package com.zennoza.tm.tminner.android.pojo.message;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The offline-message fetches of one login: the person messages, and the group and official
 * account conversations whose fetch was started.
 */
public class ConversationFetchList {

    private volatile boolean friendFinished;
    private volatile boolean groupFinished = true;
    private volatile boolean officialFinished = true;
    private volatile boolean secondTry;
    private final Set<String> pendingIds = ConcurrentHashMap.newKeySet();

    public boolean isFriendFinished() {
        return friendFinished;
    }

    public void setFriendFinished(boolean friendFinished) {
        this.friendFinished = friendFinished;
    }

    public boolean isGroupFinished() {
        return groupFinished;
    }

    public void setGroupFinished(boolean groupFinished) {
        this.groupFinished = groupFinished;
    }

    public boolean getOfficialFinished() {
        return officialFinished;
    }

    public void setOfficialFinished(boolean officialFinished) {
        this.officialFinished = officialFinished;
    }

    public boolean isSecondTry() {
        return secondTry;
    }

    public void setSecondTry(boolean secondTry) {
        this.secondTry = secondTry;
    }

    /** A group or official account fetch was started for id. */
    public void startGroupFetch(String id) {
        pendingIds.add(id);
    }

    public Set<String> getPendingIds() {
        return pendingIds;
    }
}
