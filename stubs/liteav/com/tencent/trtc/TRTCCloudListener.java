// Stand-in for the Tencent LiteAV/TRTC SDK (its media engine is native and cannot load on the JVM): only the members the app calls.
package com.tencent.trtc;

/**
 * Callbacks with empty bodies for a subclass to override; in this stub only TRTCCloud's enterRoom,
 * exitRoom, remoteUserEnter and remoteUserLeave ever call any of them, each through a post to the
 * main thread.
 */
public class TRTCCloudListener {
    public TRTCCloudListener() {}
    public void onError(int p0, java.lang.String p1, android.os.Bundle p2) { }
    public void onWarning(int p0, java.lang.String p1, android.os.Bundle p2) { }
    public void onEnterRoom(long p0) { }
    public void onExitRoom(int p0) { }
    public void onConnectOtherRoom(java.lang.String p0, int p1, java.lang.String p2) { }
    public void onDisConnectOtherRoom(int p0, java.lang.String p1) { }
    public void onRemoteUserEnterRoom(java.lang.String p0) { }
    public void onRemoteUserLeaveRoom(java.lang.String p0, int p1) { }
    public void onUserVideoAvailable(java.lang.String p0, boolean p1) { }
    public void onUserSubStreamAvailable(java.lang.String p0, boolean p1) { }
    public void onUserAudioAvailable(java.lang.String p0, boolean p1) { }
    public void onFirstVideoFrame(java.lang.String p0, int p1, int p2, int p3) { }
    public void onNetworkQuality(com.tencent.trtc.TRTCCloudDef.TRTCQuality p0, java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCQuality> p1) { }
    public void onStatistics(com.tencent.trtc.TRTCStatistics p0) { }
    public void onConnectionLost() { }
    public void onTryToReconnect() { }
    public void onConnectionRecovery() { }
    public void onCameraDidReady() { }
    public void onUserVoiceVolume(java.util.ArrayList<com.tencent.trtc.TRTCCloudDef.TRTCVolumeInfo> p0, int p1) { }
    public void onRecvCustomCmdMsg(java.lang.String p0, int p1, int p2, byte[] p3) { }
    public void onRecvSEIMsg(java.lang.String p0, byte[] p1) { }
    public void onUserEnter(java.lang.String p0) { }
    public void onUserExit(java.lang.String p0, int p1) { }
    public void onAudioEffectFinished(int p0, int p1) { }
}
