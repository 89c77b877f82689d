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
    /** Starts the first part: from now on the listener gets the recorded time, as the engine reports it per frame batch. */
    public int startRecord(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
        mVideoPath = p0; mCoverPath = p2; mPartDir = p1;
        return resumeRecord();
    }
    /** Ends the recording: the open part is closed and the listener gets a result with the paths given to startRecord. */
    public int stopRecord() {
        closePart();
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = mVideoPath;
        result.coverPath = mCoverPath;
        try (java.io.OutputStream out = new java.io.FileOutputStream(mVideoPath)) {   // the parts joined into the video
            for (String part : mPartsManager.getPartsPathList()) java.nio.file.Files.copy(new java.io.File(part).toPath(), out);
        } catch (java.io.IOException e) {
            result.retCode = -1;
        }
        if (mListener != null) mListener.onRecordComplete(result);
        return 0;
    }
    public void release() { closePart(); }
    /** Closes the open part (its time goes to the parts) and reports the pause (event 1). */
    public int pauseRecord() {
        if (!closePart()) return -1;
        if (mListener != null) mListener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, new android.os.Bundle());
        return 0;
    }
    /** Opens a new part; the recorded time runs on the main thread's clock while it is open. */
    public int resumeRecord() {
        if (mPartStart >= 0) return -1;
        mPartStart = android.os.SystemClock.uptimeMillis();
        mMain.postDelayed(mTick, PROGRESS_INTERVAL_MS);
        return 0;
    }
    private static final long PROGRESS_INTERVAL_MS = 100;
    private final android.os.Handler mMain = new android.os.Handler(android.os.Looper.getMainLooper());
    private String mPartDir;
    private long mPartStart = -1;
    private final Runnable mTick = new Runnable() {
        @Override public void run() {
            if (mPartStart < 0) return;
            if (mListener != null) mListener.onRecordProgress(mPartsManager.getDuration() + android.os.SystemClock.uptimeMillis() - mPartStart);
            mMain.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };
    private boolean closePart() {
        if (mPartStart < 0) return false;
        mMain.removeCallbacks(mTick);
        String part = mPartDir + "/part" + mPartsManager.getPartsPathList().size() + ".mp4";
        try {
            new java.io.File(part).createNewFile();   // no camera here: the part holds no frames
        } catch (java.io.IOException ignored) {
        }
        mPartsManager.addPart(part, (int) (android.os.SystemClock.uptimeMillis() - mPartStart));
        mPartStart = -1;
        return true;
    }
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
