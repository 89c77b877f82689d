// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.rtmp;

public class TXLivePushConfig {
    public TXLivePushConfig() {}
    public void setHomeOrientation(int p0) { }
    public void setTouchFocus(boolean p0) { }
    public void setLocalVideoMirrorType(int p0) { }
    public void setPauseImg(android.graphics.Bitmap p0) { }
    public void setPauseImg(int p0, int p1) { }
    public void setVideoBitrate(int p0) { }
    public java.lang.String toString() { return null; }
}
