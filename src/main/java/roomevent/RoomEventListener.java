/*
 * Callbacks for TRTC room events: entering and leaving, remote users' streams, voice volume,
 * network quality, custom commands and errors.
 */
package roomevent;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * 会议房间的 TRTC 事件
 */
public interface RoomEventListener {
    /**
     * In TRTC, a positive result is the entry time in milliseconds and a negative one is an error
     * code.
     */
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onError(int errCode, String errMsg, Bundle extraInfo);
}
