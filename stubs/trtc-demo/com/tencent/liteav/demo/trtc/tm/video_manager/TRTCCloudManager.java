// Stand-in for a class of the Tencent TRTC demo app (com.tencent.liteav.demo.trtc), which no registry serves: only the members the app calls.
package com.tencent.liteav.demo.trtc.tm.video_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/** Drives one TRTCCloud for a call: room, local preview and audio; passes its events on. */
public class TRTCCloudManager {

    /** What the call screen shows of the local side. */
    public interface IView {
        default void onAudioVolumeEvaluationChange(boolean isOpen) {}
        default void onStartLinkMic() {}
        default void onMuteLocalVideo(boolean isMute) {}
        default void onMuteLocalAudio(boolean isMute) {}
        default void onSnapshotLocalView(Bitmap bitmap) {}
    }

    private final Context mContext;
    private final TRTCCloud mTRTCCloud;
    private final TRTCCloudDef.TRTCParams mTRTCParams;
    private final int mAppScene;
    private IView mViewListener;
    private TRTCCloudManagerListener mTRTCListener;
    private TXCloudVideoView mLocalPreviewView;
    private boolean mIsFontCamera = true;

    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mContext = context;
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
    }

    public void setViewListener(IView viewListener) { mViewListener = viewListener; }

    public void setTRTCListener(TRTCCloudManagerListener trtcListener) { mTRTCListener = trtcListener; }

    /**
     * The three flags are ignored in this stub, which only installs a forwarder; the TRTC demo's
     * manager also uses them to set custom capture and the default audio and video receive mode.
     */
    public void initTRTCManager(boolean isCustomCaptureAndRender, boolean receivedAudio, boolean receivedVideo) {
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override public void onEnterRoom(long result) { if (mTRTCListener != null) mTRTCListener.onEnterRoom(result); }
            @Override public void onExitRoom(int reason) { if (mTRTCListener != null) mTRTCListener.onExitRoom(reason); }
            @Override public void onRemoteUserEnterRoom(String userId) { if (mTRTCListener != null) mTRTCListener.onRemoteUserEnterRoom(userId); }
            @Override public void onRemoteUserLeaveRoom(String userId, int reason) { if (mTRTCListener != null) mTRTCListener.onRemoteUserLeaveRoom(userId, reason); }
            @Override public void onUserVideoAvailable(String userId, boolean available) { if (mTRTCListener != null) mTRTCListener.onUserVideoAvailable(userId, available); }
            @Override public void onUserSubStreamAvailable(String userId, boolean available) { if (mTRTCListener != null) mTRTCListener.onUserSubStreamAvailable(userId, available); }
            @Override public void onUserAudioAvailable(String userId, boolean available) { if (mTRTCListener != null) mTRTCListener.onUserAudioAvailable(userId, available); }
            @Override public void onFirstVideoFrame(String userId, int streamType, int width, int height) { if (mTRTCListener != null) mTRTCListener.onFirstVideoFrame(userId, streamType, width, height); }
            @Override public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) { if (mTRTCListener != null) mTRTCListener.onUserVoiceVolume(userVolumes, totalVolume); }
            @Override public void onStatistics(TRTCStatistics statistics) { if (mTRTCListener != null) mTRTCListener.onStatistics(statistics); }
            @Override public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) { if (mTRTCListener != null) mTRTCListener.onNetworkQuality(localQuality, remoteQuality); }
            @Override public void onError(int errCode, String errMsg, Bundle extraInfo) { if (mTRTCListener != null) mTRTCListener.onError(errCode, errMsg, extraInfo); }
            @Override public void onConnectionLost() { if (mTRTCListener != null) mTRTCListener.onConnectionLost(); }
            @Override public void onConnectionRecovery() { if (mTRTCListener != null) mTRTCListener.onConnectionRecovery(); }
            @Override public void onCameraDidReady() { if (mTRTCListener != null) mTRTCListener.onCameraDidReady(); }
            @Override public void onUserEnter(String userId) { if (mTRTCListener != null) mTRTCListener.onUserEnter(userId); }
            @Override public void onUserExit(String userId, int reason) { if (mTRTCListener != null) mTRTCListener.onUserExit(userId, reason); }
        });
    }

    public void setSystemVolumeType(int type) { mTRTCCloud.setSystemVolumeType(type); }

    public void enableAudioHandFree(boolean handFree) {
        mTRTCCloud.setAudioRoute(handFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    /**
     * Empty here, so ear monitoring never turns on, whereas the TRTC demo's manager hands the flag
     * to TRTCCloud's audio ear-monitoring call.
     */
    public void enableEarMonitoring(boolean enable) {}

    public void enterRoom() { mTRTCCloud.enterRoom(mTRTCParams, mAppScene); }

    public void exitRoom() { mTRTCCloud.exitRoom(); }

    public void startLocalAudio() { mTRTCCloud.startLocalAudio(); }

    public void muteLocalAudio(boolean mute) {
        mTRTCCloud.muteLocalAudio(mute);
        if (mViewListener != null) mViewListener.onMuteLocalAudio(mute);
    }

    public void setLocalPreviewView(TXCloudVideoView view) { mLocalPreviewView = view; }

    public void startLocalPreview() { mTRTCCloud.startLocalPreview(mIsFontCamera, mLocalPreviewView); }

    public void stopLocalPreview() { mTRTCCloud.stopLocalPreview(); }

    public void switchCamera() {
        mIsFontCamera = !mIsFontCamera;
        mTRTCCloud.switchCamera();
    }

    public boolean isFontCamera() { return mIsFontCamera; }

    public void showDebugView(int level) { mTRTCCloud.showDebugView(level); }

    public void destroy() { mTRTCCloud.setListener(null); }
}
