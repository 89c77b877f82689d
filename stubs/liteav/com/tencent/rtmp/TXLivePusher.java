// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.rtmp;

/**
 * Streams nothing: startPusher, whatever the URL, only raises the flag that isPushing reports
 * until stopPusher, and the push listener never hears an event, unlike the SDK.
 */
public class TXLivePusher {
    private com.tencent.rtmp.TXLivePushConfig mConfig = new com.tencent.rtmp.TXLivePushConfig();
    private boolean mPushing;
    public TXLivePusher(android.content.Context p0) {}
    public void setConfig(com.tencent.rtmp.TXLivePushConfig p0) { mConfig = p0; }
    public com.tencent.rtmp.TXLivePushConfig getConfig() { return mConfig; }
    public void setPushListener(com.tencent.rtmp.ITXLivePushListener p0) { }
    public void startCameraPreview(com.tencent.rtmp.ui.TXCloudVideoView p0) { }
    public void stopCameraPreview(boolean p0) { }
    public int startPusher(java.lang.String p0) { mPushing = true; return 0; }
    public void stopPusher() { mPushing = false; }
    public void pausePusher() { }
    public void resumePusher() { }
    public boolean isPushing() { return mPushing; }
    public void switchCamera() { }
    public boolean setMirror(boolean p0) { return false; }
    public void setRenderRotation(int p0) { }
    public void setFilter(android.graphics.Bitmap p0) { }
    public void setSpecialRatio(float p0) { }
    public void enableAudioVolumeEvaluation(int p0) { }
    public void setVideoRecordListener(com.tencent.ugc.TXRecordCommon.ITXVideoRecordListener p0) { }
    public int startRecord(java.lang.String p0) { return 0; }
    public void stopRecord() { }
    public void snapshot(com.tencent.rtmp.TXLivePusher.ITXSnapshotListener p0) { }
    public int sendCustomVideoData(byte[] p0, int p1, int p2, int p3) { return 0; }
    public void setVideoProcessListener(com.tencent.rtmp.TXLivePusher.VideoCustomProcessListener p0) { }
    public boolean stopBGM() { return false; }

    public static interface ITXSnapshotListener {
    }

    public static interface VideoCustomProcessListener {
    }
}
