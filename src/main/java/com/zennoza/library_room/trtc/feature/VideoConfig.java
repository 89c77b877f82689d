/*
 * Two independent switches, both on by default; nothing here ties whether video is enabled to
 * whether it is published.
 */
package com.zennoza.library_room.trtc.feature;

/**
 * 房间本地视频开关
 */
public class VideoConfig {
    private boolean mEnableVideo = true;
    private boolean mPublishVideo = true;

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public boolean isPublishVideo() {
        return mPublishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
    }
}
