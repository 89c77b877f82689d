// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.liteav.audio;

public class TXCAudioUGCRecorder {
    private static TXCAudioUGCRecorder sInstance;
    public static com.tencent.liteav.audio.TXCAudioUGCRecorder getInstance() { if (sInstance == null) sInstance = new TXCAudioUGCRecorder(); return sInstance; }
    public int startRecord(android.content.Context p0) { return 0; }
    public int stopRecord() { return 0; }
    public void pause() { }
    public void resume() { }
    public boolean isRecording() { return false; }
}
