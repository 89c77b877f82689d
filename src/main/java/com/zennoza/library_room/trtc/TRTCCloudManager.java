/*
 * Wraps one caller-supplied TRTCCloud together with the params and scene that enterRoom uses.
 * initTRTCManager installs an SDK listener that reads the RoomEventListener field at event time,
 * so setTRTCListener works before or after it, and video or audio availability events are dropped
 * when receiving that media was turned off. startLocalPreview passes whatever view
 * setLocalPreviewView stored, so that call must come first. destroy only detaches the SDK listener
 * and does not leave the room.
 */
package com.zennoza.library_room.trtc;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

import roomevent.RoomEventListener;

/**
 * 会议房间的 TRTCCloud 操作：进退房、本地预览与音频、编码参数；SDK 事件转给 RoomEventListener
 */
public class TRTCCloudManager {

    public interface IView {
        void onAudioVolumeEvaluationChange(boolean isOpen);

        void onMuteLocalVideo(boolean isMute);
    }

    private final Context mContext;
    private final TRTCCloud mTRTCCloud;
    private final TRTCCloudDef.TRTCParams mTRTCParams;
    private final int mAppScene;
    private IView mViewListener;
    private RoomEventListener mTRTCListener;
    private TXCloudVideoView mLocalPreviewView;
    /**
     * Starts on the front camera; switchCamera flips it, and startLocalPreview opens whichever
     * camera it names.
     */
    private boolean mIsFontCamera = true;

    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mContext = context;
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
    }

    public void setViewListener(IView viewListener) {
        mViewListener = viewListener;
    }

    public void setTRTCListener(RoomEventListener trtcListener) {
        mTRTCListener = trtcListener;
    }

    /**
     * The two flags are captured by the listener below and fixed for its lifetime; calling this
     * again replaces the listener with new flags.
     */
    public void initTRTCManager(boolean receivedAudio, boolean receivedVideo) {
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                // Every forwarder checks for null because the room listener may be unset or
                // replaced at any time.
                if (mTRTCListener != null) mTRTCListener.onEnterRoom(result);
            }

            @Override
            public void onExitRoom(int reason) {
                if (mTRTCListener != null) mTRTCListener.onExitRoom(reason);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                if (mTRTCListener != null) mTRTCListener.onRemoteUserEnterRoom(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                if (mTRTCListener != null) mTRTCListener.onRemoteUserLeaveRoom(userId, reason);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                // With receivedVideo false, video availability changes never reach the room
                // listener.
                if (mTRTCListener != null && receivedVideo) mTRTCListener.onUserVideoAvailable(userId, available);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                // Same gate for audio: with receivedAudio false, the room listener never hears
                // about remote audio.
                if (mTRTCListener != null && receivedAudio) mTRTCListener.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                if (mTRTCListener != null) mTRTCListener.onUserVoiceVolume(userVolumes, totalVolume);
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                if (mTRTCListener != null) mTRTCListener.onNetworkQuality(localQuality, remoteQuality);
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                if (mTRTCListener != null) mTRTCListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                if (mTRTCListener != null) mTRTCListener.onError(errCode, errMsg, extraInfo);
            }
        });
        // Receiving no audio mutes all remote audio at the SDK level too, not just the events.
        mTRTCCloud.muteAllRemoteAudio(!receivedAudio);
        // Leaves the encoder at normal-mode settings; AR mode has to call setBigSteamAR after this
        // to override them.
        setBigSteam();
    }

    public void setSystemVolumeType(int type) {
        mTRTCCloud.setSystemVolumeType(type);
    }

    public void setPlayoutVolume(int volume) {
        mTRTCCloud.setAudioPlayoutVolume(volume);
    }

    public void enableEarMonitoring(boolean enable) {
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    public void enableGSensor(boolean enable) {
        // Enabled means the SDK follows device rotation with a fixed UI layout; disabled turns
        // that handling off.
        mTRTCCloud.setGSensorMode(enable ? TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT : TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
    }

    /** 普通模式的主画面编码参数 */
    public void setBigSteam() {
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        // Normal mode is 640x360 in portrait at 15 fps and 900 kbps.
        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        param.videoFps = 15;
        param.videoBitrate = 900;
        mTRTCCloud.setVideoEncoderParam(param);
    }

    /** AR 模式（自定义采集）的主画面编码参数 */
    public void setBigSteamAR() {
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        // AR mode raises this to 1280x720 at the same 15 fps and 1500 kbps.
        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        param.videoFps = 15;
        param.videoBitrate = 1500;
        mTRTCCloud.setVideoEncoderParam(param);
    }

    public void enterRoom() {
        // The outcome arrives later through onEnterRoom on the listener installed by
        // initTRTCManager.
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        mTRTCCloud.exitRoom();
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    public void stopLocalAudio() {
        mTRTCCloud.stopLocalAudio();
    }

    public void setLocalPreviewView(TXCloudVideoView view) {
        mLocalPreviewView = view;
    }

    public void startLocalPreview() {
        // Without a prior setLocalPreviewView call this passes a null view.
        mTRTCCloud.startLocalPreview(mIsFontCamera, mLocalPreviewView);
    }

    public void stopLocalPreview() {
        mTRTCCloud.stopLocalPreview();
    }

    public void switchCamera() {
        // The flag is flipped before the SDK switch, so isFontCamera reports the camera now in
        // use.
        mIsFontCamera = !mIsFontCamera;
        mTRTCCloud.switchCamera();
    }

    public boolean isFontCamera() {
        return mIsFontCamera;
    }

    public void destroy() {
        // After this no SDK event reaches the room listener, even if the room has not been exited.
        mTRTCCloud.setListener(null);
    }
}
