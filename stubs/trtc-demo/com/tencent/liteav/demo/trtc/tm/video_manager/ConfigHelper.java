// Stand-in for a class of the Tencent TRTC demo app (com.tencent.liteav.demo.trtc), which no registry serves: only the members the app calls.
package com.tencent.liteav.demo.trtc.tm.video_manager;

import com.tencent.liteav.demo.trtc.sdkadapter.feature.AudioConfig;
import com.tencent.liteav.demo.trtc.sdkadapter.feature.VideoConfig;

public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();
    private final VideoConfig mVideoConfig = new VideoConfig();
    private final AudioConfig mAudioConfig = new AudioConfig();

    public static ConfigHelper getInstance() { return INSTANCE; }
    public VideoConfig getVideoConfig() { return mVideoConfig; }
    public AudioConfig getAudioConfig() { return mAudioConfig; }
}
