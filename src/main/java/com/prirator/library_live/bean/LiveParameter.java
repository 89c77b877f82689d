package com.prirator.library_live.bean;

import java.io.Serializable;

/**
 * What a live screen hands its push or play fragment: who is in which room, in which role
 * (RoleType value), and the stream address.
 */
public class LiveParameter implements Serializable {
    public String curUserName;
    public String micUserId;
    public String roomId;
    /** 推流地址 */
    public String rtmpURL;
    /** 拉流地址 */
    public String playURL;
    public int role;
    /** 小窗背景图（drawable 资源） */
    public int floatBg;

    public String getCurUserName() {
        return curUserName;
    }

    public String getMicUserId() {
        return micUserId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRtmpURL() {
        return rtmpURL;
    }

    public String getPlayURL() {
        return playURL;
    }

    public int getRole() {
        return role;
    }

    public int getFloatBg() {
        return floatBg;
    }
}
