// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public TXLivePlayConfig() {}
    public java.lang.String toString() { return null; }
}
