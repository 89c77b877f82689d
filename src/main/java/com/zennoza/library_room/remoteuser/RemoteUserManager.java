/*
 * Process-wide, lazily created registry of room users keyed by user id and kept in join order by a
 * LinkedHashMap. Access to the map goes through synchronized methods, and the list getters return
 * fresh copies, so callers can sort or iterate them without holding the lock. The supplier flag
 * sits beside the map but is read and written without synchronization.
 */
package com.zennoza.library_room.remoteuser;

import com.zennoza.library_room.bean.RoomUserInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间用户表（进房顺序），全进程一份
 */
public class RemoteUserManager {
    /**
     * Volatile so that the double-checked creation in getInstance never exposes a half-built
     * instance to another thread.
     */
    private static volatile RemoteUserManager INSTANCE;
    private final Map<String, RemoteUser> mUsers = new LinkedHashMap<>();
    private boolean isSupplier;

    public static RemoteUserManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RemoteUserManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RemoteUserManager();
                }
            }
        }
        return INSTANCE;
    }

    public synchronized void addRemoteUser(RemoteUser remoteUser) {
        // A null user or null id is ignored; a repeated id replaces the stored record but keeps
        // its original place in join order.
        if (remoteUser != null && remoteUser.getUserId() != null) {
            mUsers.put(remoteUser.getUserId(), remoteUser);
        }
    }

    public synchronized void removeRemoteUser(String userId) {
        mUsers.remove(userId);
    }

    public synchronized RemoteUser getRemoteUser(String userId) {
        // A null id returns null without touching the map.
        return userId == null ? null : mUsers.get(userId);
    }

    public RemoteUser getUser(String userId) {
        return getRemoteUser(userId);
    }

    /** 新列表，调用方可自行排序 */
    public synchronized List<RemoteUser> getRemoteUsers() {
        return new ArrayList<>(mUsers.values());
    }

    public List<RemoteUser> getUserList() {
        return getRemoteUsers();
    }

    /** 除 exceptUserId 外已有资料的用户 */
    public synchronized List<RoomUserInfoBean> getUserList(String exceptUserId) {
        List<RoomUserInfoBean> list = new ArrayList<>();
        for (RemoteUser user : mUsers.values()) {
            // Users without a profile are skipped; a null exceptUserId excludes no one, and ids
            // are never null because addRemoteUser rejects them.
            if (user.getUserInfo() != null && !user.getUserId().equals(exceptUserId)) {
                list.add(user.getUserInfo());
            }
        }
        return list;
    }

    /** 用户在房间里显示的名字；没有资料时用其 id */
    public synchronized String getHomeIdentify(String userId) {
        // Example: user u1 whose profile name is empty gets u1 back, as does an id missing from
        // the registry.
        RemoteUser user = getRemoteUser(userId);
        if (user != null && user.getUserInfo() != null && user.getUserInfo().getUserName() != null
                && !user.getUserInfo().getUserName().isEmpty()) {
            return user.getUserInfo().getUserName();
        }
        return userId;
    }

    public boolean isSupplier() {
        return isSupplier;
    }

    public void setSupplier(boolean supplier) {
        isSupplier = supplier;
    }

    public synchronized void clear() {
        mUsers.clear();
    }
}
