// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.rtmp;

public interface ITXLivePushListener {
    void onPushEvent(int p0, android.os.Bundle p1);
    void onNetStatus(android.os.Bundle p0);
}
