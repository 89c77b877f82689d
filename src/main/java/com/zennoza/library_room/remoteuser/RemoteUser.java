/*
 * Mutable record for one room user: the id and stream type are fixed at construction, the video
 * and audio flags are set from outside, and the profile may stay null until one is attached.
 */
package com.zennoza.library_room.remoteuser;

import com.zennoza.library_room.bean.RoomUserInfoBean;

/**
 * 房间内一个用户的音视频状态和资料
 */
public class RemoteUser {
    /**
     * Key under which the user registry stores this record.
     */
    private final String userId;
    private final int streamType;
    private boolean videoAvailable;
    private boolean audioAvailable;
    private RoomUserInfoBean userInfo;

    public RemoteUser(String userId, int streamType) {
        this.userId = userId;
        this.streamType = streamType;
    }

    public String getUserId() {
        return userId;
    }

    public int getStreamType() {
        return streamType;
    }

    public RoomUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RoomUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /** 正在说话（音量统计写在资料上） */
    public boolean isSpeaking() {
        // False while no profile is attached, whatever the volume events say.
        return userInfo != null && userInfo.isSpeaker;
    }

    /**
     * Returns the flag written by setVideoAvailable.
     */
    public boolean isCameraAvailable() {
        return videoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    /**
     * Returns the flag written by setAudioAvailable.
     */
    public boolean isEnableAudio() {
        return audioAvailable;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }
}
