// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.ugc;

public class TXVideoEditer {
    private String mVideoPath;
    private TXVideoGenerateListener mGenerateListener;
    public TXVideoEditer(android.content.Context p0) {}
    public int setVideoPath(java.lang.String p0) { mVideoPath = p0; return 0; }
    public void setSpecialRatio(float p0) { }
    public void setFilter(android.graphics.Bitmap p0) { }
    public void setFilter(android.graphics.Bitmap p0, float p1, android.graphics.Bitmap p2, float p3, float p4) { }
    public void setRenderRotation(int p0) { }
    public void setVideoProcessListener(com.tencent.ugc.TXVideoEditer.TXVideoProcessListener p0) { }
    public void release() { }
    public void stopPlay() { }
    public void setVideoGenerateListener(com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener p0) { mGenerateListener = p0; }
    public void setCutFromTime(long p0, long p1) { }
    public void setVideoBitrate(int p0) { }
    /** Writes the source video unchanged to the output path (no re-encoding here), then reports it done. */
    public void generateVideo(int p0, java.lang.String p1) {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        try {
            java.nio.file.Files.copy(new java.io.File(mVideoPath).toPath(), new java.io.File(p1).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            result.retCode = -1;
        }
        if (mGenerateListener != null) mGenerateListener.onGenerateComplete(result);
    }
    public void cancel() { }

    public static interface TXVideoGenerateListener {
        void onGenerateProgress(float p0);
        void onGenerateComplete(com.tencent.ugc.TXVideoEditConstants.TXGenerateResult p0);
    }

    public static interface TXVideoProcessListener {
    }
}
