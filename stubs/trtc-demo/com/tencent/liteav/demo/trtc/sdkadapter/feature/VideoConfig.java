// Stand-in for a class of the Tencent TRTC demo app (com.tencent.liteav.demo.trtc), which no registry serves: only the members the app calls.
package com.tencent.liteav.demo.trtc.sdkadapter.feature;

public class VideoConfig {
    private boolean mCurIsMix;
    private boolean mEnableVideo = true;
    private boolean mPublishVideo = true;

    public void setCurIsMix(boolean curIsMix) { mCurIsMix = curIsMix; }
    public void setEnableVideo(boolean enableVideo) { mEnableVideo = enableVideo; }
    public void setPublishVideo(boolean publishVideo) { mPublishVideo = publishVideo; }
}
