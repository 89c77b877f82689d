/*
 * Eagerly created singleton that holds one VideoConfig and one AudioConfig, so every caller of
 * getInstance reads and writes the same switch state.
 */
package com.zennoza.library_room.trtc;

import com.zennoza.library_room.trtc.feature.AudioConfig;
import com.zennoza.library_room.trtc.feature.VideoConfig;

public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();
    private final VideoConfig mVideoConfig = new VideoConfig();
    private final AudioConfig mAudioConfig = new AudioConfig();

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }
}
