// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.ugc;

public class TXVideoEditer {
    public TXVideoEditer(android.content.Context p0) {}
    public int setVideoPath(java.lang.String p0) { return 0; }
    public void setSpecialRatio(float p0) { }
    public void setFilter(android.graphics.Bitmap p0) { }
    public void setFilter(android.graphics.Bitmap p0, float p1, android.graphics.Bitmap p2, float p3, float p4) { }
    public void setRenderRotation(int p0) { }
    public void setVideoProcessListener(com.tencent.ugc.TXVideoEditer.TXVideoProcessListener p0) { }
    public void release() { }
    public void stopPlay() { }
    public void setVideoGenerateListener(com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener p0) { }
    public void setCutFromTime(long p0, long p1) { }
    public void setVideoBitrate(int p0) { }
    public void generateVideo(int p0, java.lang.String p1) { }
    public void cancel() { }

    public static interface TXVideoGenerateListener {
        void onGenerateProgress(float p0);
        void onGenerateComplete(com.tencent.ugc.TXVideoEditConstants.TXGenerateResult p0);
    }

    public static interface TXVideoProcessListener {
    }
}
