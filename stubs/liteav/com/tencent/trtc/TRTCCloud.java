// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.trtc;

public class TRTCCloud {
    private static TRTCCloud sInstance;
    private final android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    protected TRTCCloudListener mListener;
    protected boolean mInRoom;
    protected boolean mLocalAudioMuted;

    public TRTCCloud() {}
    public static synchronized com.tencent.trtc.TRTCCloud sharedInstance(android.content.Context p0) {
        if (sInstance == null) sInstance = new TRTCCloud();
        return sInstance;
    }
    public static synchronized void destroySharedInstance() { sInstance = null; }
    public void setListener(com.tencent.trtc.TRTCCloudListener p0) { mListener = p0; }
    /** Enters at once: the listener hears onEnterRoom with a positive elapsed time, as on success. */
    public void enterRoom(com.tencent.trtc.TRTCCloudDef.TRTCParams p0, int p1) {
        mInRoom = true;
        mHandler.post(() -> { if (mListener != null) mListener.onEnterRoom(1); });
    }
    public void exitRoom() {
        boolean was = mInRoom;
        mInRoom = false;
        mHandler.post(() -> { if (was && mListener != null) mListener.onExitRoom(0); });
    }
    /**
     * The other side of the room (no engine here: a test's own call stands for it). When this
     * cloud is in a room, its listener hears the user enter with audio and video on.
     */
    public static void remoteUserEnter(java.lang.String userId) {
        TRTCCloud c = sInstance;
        if (c == null) return;
        c.mHandler.post(() -> {
            if (!c.mInRoom || c.mListener == null) return;
            c.mListener.onRemoteUserEnterRoom(userId);
            c.mListener.onUserAudioAvailable(userId, true);
            c.mListener.onUserVideoAvailable(userId, true);
        });
    }
    /** The other side leaves the room (reason 0: it left; 1: it timed out). */
    public static void remoteUserLeave(java.lang.String userId, int reason) {
        TRTCCloud c = sInstance;
        if (c == null) return;
        c.mHandler.post(() -> {
            if (c.mInRoom && c.mListener != null) c.mListener.onRemoteUserLeaveRoom(userId, reason);
        });
    }
    /** No engine renders here: a view a video starts in shows a plain frame (one solid colour) in its place. */
    public void startLocalPreview(boolean p0, com.tencent.rtmp.ui.TXCloudVideoView p1) { if (p1 != null) p1.setBackgroundColor(0xFF4A5568); }
    public void stopLocalPreview() { }
    public void startRemoteView(java.lang.String p0, int p1, com.tencent.rtmp.ui.TXCloudVideoView p2) { }
    public void stopRemoteView(java.lang.String p0, int p1) { }
    public void muteRemoteVideoStream(java.lang.String p0, int p1, boolean p2) { }
    public void setVideoEncoderRotation(int p0) { }
    public void startLocalAudio(int p0) { }
    public void stopLocalAudio() { }
    public void muteLocalAudio(boolean p0) { mLocalAudioMuted = p0; }
    public void muteRemoteAudio(java.lang.String p0, boolean p1) { }
    public void muteAllRemoteAudio(boolean p0) { }
    public void setAudioRoute(int p0) { }
    public void setRemoteAudioVolume(java.lang.String p0, int p1) { }
    public void enableAudioVolumeEvaluation(int p0) { }
    public void enableCustomVideoCapture(int p0, boolean p1) { }
    public void sendCustomVideoData(int p0, com.tencent.trtc.TRTCCloudDef.TRTCVideoFrame p1) { }
    public boolean sendCustomCmdMsg(int p0, byte[] p1, boolean p2, boolean p3) { return false; }
    public void showDebugView(int p0) { }
    public void setFilter(android.graphics.Bitmap p0) { }
    public void stopBGM() { }
    public void startRemoteView(java.lang.String p0, com.tencent.rtmp.ui.TXCloudVideoView p1) { if (p1 != null) p1.setBackgroundColor(0xFF2D3748); }
    public void stopRemoteView(java.lang.String p0) { }
    public void setRemoteViewFillMode(java.lang.String p0, int p1) { }
    public void setRemoteViewRotation(java.lang.String p0, int p1) { }
    public void startRemoteSubStreamView(java.lang.String p0, com.tencent.rtmp.ui.TXCloudVideoView p1) { }
    public void stopRemoteSubStreamView(java.lang.String p0) { }
    public void setRemoteSubStreamViewFillMode(java.lang.String p0, int p1) { }
    public void setRemoteSubStreamViewRotation(java.lang.String p0, int p1) { }
    public void startLocalAudio() { }
    public void switchCamera() { }
    public void setSystemVolumeType(int p0) { }
    public void enableCustomVideoCapture(boolean p0) { }
    public void sendCustomVideoData(com.tencent.trtc.TRTCCloudDef.TRTCVideoFrame p0) { }
    public void muteRemoteVideoStream(java.lang.String p0, boolean p1) { }
    public void setGSensorMode(int p0) { }
    public void setVideoEncoderParam(com.tencent.trtc.TRTCCloudDef.TRTCVideoEncParam p0) { }
    public void setAudioPlayoutVolume(int p0) { }
    public void enableAudioEarMonitoring(boolean p0) { }
}
