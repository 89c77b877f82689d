// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.ugc;

public class TXRecordCommon {
    public TXRecordCommon() {}
    public static final int EVT_ID_PAUSE = 1;

    public static interface ITXSnapshotListener {
    }

    public static interface ITXVideoRecordListener {
        void onRecordEvent(int p0, android.os.Bundle p1);
        void onRecordProgress(long p0);
        void onRecordComplete(com.tencent.ugc.TXRecordCommon.TXRecordResult p0);
    }

    public static class TXRecordResult {
        public int retCode;
        public java.lang.String videoPath;
        public java.lang.String coverPath;
        public TXRecordResult() {}
    }

    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int videoFps;
        public int videoBitrate;
        public int videoGop;
        public boolean isFront;
        public boolean touchFocus;
        public int minDuration;
        public int maxDuration;
        public boolean needEdit;
        public int profile;
        public TXUGCCustomConfig() {}
    }
}
