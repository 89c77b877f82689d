/*
 * Single mutable switch, on by default; ConfigHelper shares one instance.
 */
package com.zennoza.library_room.trtc.feature;

/**
 * 房间本地音频开关
 */
public class AudioConfig {
    private boolean mEnableAudio = true;

    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }
}
