// Stand-in for a class of the Tencent TRTC demo app (com.tencent.liteav.demo.trtc), which no registry serves: only the members the app calls.
package com.tencent.liteav.demo.trtc.tm.video_manager;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/** The TRTC cloud events that TRTCCloudManager passes on. */
public interface TRTCCloudManagerListener {
    default void onEnterRoom(long result) {}
    default void onExitRoom(int reason) {}
    default void onRemoteUserEnterRoom(String userId) {}
    default void onRemoteUserLeaveRoom(String userId, int reason) {}
    default void onUserEnter(String userId) {}
    default void onUserExit(String userId, int reason) {}
    default void onUserVideoAvailable(String userId, boolean available) {}
    default void onUserSubStreamAvailable(String userId, boolean available) {}
    default void onUserAudioAvailable(String userId, boolean available) {}
    default void onFirstVideoFrame(String userId, int streamType, int width, int height) {}
    default void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {}
    default void onStatistics(TRTCStatistics statistics) {}
    default void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {}
    /**
     * The stub TRTCCloudManager never forwards this event or the next three, so only these empty
     * defaults ever run for them, though TRTCCloud reports them through its own listener.
     */
    default void onConnectOtherRoom(String userId, int err, String errMsg) {}
    default void onDisConnectOtherRoom(int err, String errMsg) {}
    default void onAudioEffectFinished(int effectId, int code) {}
    default void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {}
    default void onRecvSEIMsg(String userId, byte[] data) {}
    default void onError(int errCode, String errMsg, Bundle extraInfo) {}
    default void onConnectionLost() {}
    default void onConnectionRecovery() {}
    default void onCameraDidReady() {}
}
