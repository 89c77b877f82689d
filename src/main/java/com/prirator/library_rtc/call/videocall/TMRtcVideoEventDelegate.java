/*
 * Callbacks the video call screen raises toward the object registered as the delegate in
 * TrtcVideoManager: entering and leaving the room, remote users joining or leaving with a
 * duration, a call ending by hang-up, cancel, refusal, timeout or error, poor network on either
 * side, and activities starting or being removed.
 */
package com.prirator.library_rtc.call.videocall;

import android.app.Activity;

/**
 * Events of the video call screen, handled by the room watcher.
 */
public interface TMRtcVideoEventDelegate {

    void onEnterRoom();

    void onExitRoom();

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int duration);

    void onHandUp(String fromUserId, int duration);

    void onConnectionLost(boolean isDisConnect);

    void onCancel();

    void onRefuse();

    void onError(boolean showAlert, String errorStr);

    void onTimeOut();

    void onSelfNetworkBadQuality();

    void onOtherNetworkBadQuality();

    void onRemoveActivity(Activity activity);

    void onStartActivity(Activity activity);
}
