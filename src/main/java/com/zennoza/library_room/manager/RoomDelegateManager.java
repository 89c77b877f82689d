/*
 * Holds one shared set of room callbacks: a room delegate, a user-list delegate and a tracking
 * listener. Callers register them through the setters and read them through the getters, and
 * destroy clears the first two, so later reads return null until they are set again.
 */
package com.zennoza.library_room.manager;

import delegate.RoomBuryPointListener;
import delegate.RoomDelegate;
import delegate.UserListEventDelegate;

/**
 * Description :
 * 通知回调管理
 */
public class RoomDelegateManager {
    private        RoomDelegate          delegate;//房间回调
    private        UserListEventDelegate userListEventDelegate;//用户回调
    private        RoomBuryPointListener buryPointBaseEvent;//埋点

    public static RoomDelegateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and exactly once by class initialization.
     */
    private static class SingletonHolder {
        private static RoomDelegateManager instance = new RoomDelegateManager();
    }

    /**
     * Leaves buryPointBaseEvent in place, so the tracking listener stays registered across destroy
     * calls.
     */
    public void destroy() {
        if (delegate != null) {
            delegate = null;
        }
        if (userListEventDelegate != null) {
            userListEventDelegate = null;
        }
    }

    /**
     * Clears only the user-list delegate; the room delegate remains set.
     */
    public void destroyUserListener() {
        if (userListEventDelegate != null) {
            userListEventDelegate = null;
        }
    }

    public RoomBuryPointListener getBuryPointBaseEvent() {
        return buryPointBaseEvent;
    }

    public RoomDelegate getDelegate() {
        return delegate;
    }

    public UserListEventDelegate getUserListEventDelegate() {
        return userListEventDelegate;
    }

    public void setBuryPointBaseEvent(RoomBuryPointListener buryPointBaseEvent) {
        this.buryPointBaseEvent = buryPointBaseEvent;
    }

    public void setDelegate(RoomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setUserListEventDelegate(UserListEventDelegate userListEventDelegate) {
        this.userListEventDelegate = userListEventDelegate;
    }
}
