// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.ugc;

public class TXUGCRecord {
    private static TXUGCRecord instance;   // the app clears it by this name (TxRecordActivity.releaseRecorder)
    public static com.tencent.ugc.TXUGCRecord getInstance(android.content.Context p0) { if (instance == null) instance = new TXUGCRecord(); return instance; }
    private TXRecordCommon.ITXVideoRecordListener mListener;
    private String mVideoPath;
    private String mCoverPath;
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager();
    public TXUGCPartsManager getPartsManager() { return mPartsManager; }
    public void setVideoRecordListener(com.tencent.ugc.TXRecordCommon.ITXVideoRecordListener p0) { mListener = p0; }
    public int startCameraCustomPreview(com.tencent.ugc.TXRecordCommon.TXUGCCustomConfig p0, com.tencent.rtmp.ui.TXCloudVideoView p1) { return 0; }
    public void setVideoBitrate(int p0) { }
    public void stopCameraPreview() { }
    public int startRecord() { return 0; }
    public int startRecord(java.lang.String p0, java.lang.String p1) { return 0; }
    public int startRecord(java.lang.String p0, java.lang.String p1, java.lang.String p2) { mVideoPath = p0; mCoverPath = p2; return 0; }
    /** Ends the recording: the listener gets a result with the paths given to startRecord. */
    public int stopRecord() {
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = mVideoPath;
        result.coverPath = mCoverPath;
        mPartsManager.addPart(mVideoPath);
        if (mListener != null) mListener.onRecordComplete(result);
        return 0;
    }
    public void release() { }
    public int pauseRecord() { return 0; }
    public int resumeRecord() { return 0; }
    public boolean switchCamera(boolean p0) { return false; }
    public void setAspectRatio(int p0) { }
    public void snapshot(com.tencent.ugc.TXRecordCommon.ITXSnapshotListener p0) { }
    public void setRecordSpeed(int p0) { }
    public void setVideoProcessListener(com.tencent.ugc.TXUGCRecord.VideoCustomProcessListener p0) { }
    public boolean stopBGM() { return false; }
    public void setFilter(android.graphics.Bitmap p0) { }
    public void setFilter(android.graphics.Bitmap p0, float p1, android.graphics.Bitmap p2, float p3, float p4) { }
    public void setSpecialRatio(float p0) { }
    public boolean toggleTorch(boolean p0) { return false; }
    public void setHomeOrientation(int p0) { }
    public void setRenderRotation(int p0) { }
    public int onTextureProcess(int p0, float[] p1) { return 0; }

    public static interface VideoCustomProcessListener {
    }
}
