// Stand-in for a class of the Tencent TRTC demo app (com.tencent.liteav.demo.trtc), which no registry serves: only the members the app calls.
package com.tencent.liteav.demo.trtc.sdkadapter.feature;

public class AudioConfig {
    private boolean mEnableAudio = true;
    private boolean mEnableEarMonitoring = false;

    public boolean isEnableAudio() { return mEnableAudio; }
    public void setEnableAudio(boolean enableAudio) { mEnableAudio = enableAudio; }
    public boolean isEnableEarMonitoring() { return mEnableEarMonitoring; }
}
