// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.rtmp;

public class TXLiveBase {
    private static TXLiveBase sInstance;
    public static com.tencent.rtmp.TXLiveBase getInstance() { if (sInstance == null) sInstance = new TXLiveBase(); return sInstance; }
    public void setLicence(android.content.Context p0, java.lang.String p1, java.lang.String p2) { }
    public static void setListener(com.tencent.rtmp.TXLiveBaseListener p0) { }
}
