// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.rtmp;

/**
 * Plays nothing: the start calls return 0, yet isPlaying stays false and the listener hears no
 * event, unlike the SDK.
 */
public class TXLivePlayer {
    public static final java.lang.String TAG = "TXLivePlayer";
    public TXLivePlayer(android.content.Context p0) {}
    public void setConfig(com.tencent.rtmp.TXLivePlayConfig p0) { }
    public void setPlayListener(com.tencent.rtmp.ITXLivePlayListener p0) { }
    public void setPlayerView(com.tencent.rtmp.ui.TXCloudVideoView p0) { }
    public int startPlay(java.lang.String p0, int p1) { return 0; }
    public int startLivePlay(java.lang.String p0, int p1) { return 0; }
    public int stopPlay(boolean p0) { return 0; }
    public boolean isPlaying() { return false; }
    public void pause() { }
    public void resume() { }
    public void setRenderMode(int p0) { }
    public void setRenderRotation(int p0) { }
    public void setAudioRoute(int p0) { }
    public void enableAudioVolumeEvaluation(int p0) { }
    public void setVideoRecordListener(com.tencent.ugc.TXRecordCommon.ITXVideoRecordListener p0) { }
    public int startRecord(int p0) { return 0; }
    public int stopRecord() { return 0; }
    public void snapshot(com.tencent.rtmp.TXLivePlayer.ITXSnapshotListener p0) { }
    public void seek(int p0) { }

    public static interface ITXSnapshotListener {
    }
}
