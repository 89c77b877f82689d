package com.prirator.library_rtc.call.audiocall;

import android.app.Activity;

/**
 * Receives the events of one audio call: entering and leaving the room, the remote user joining or
 * leaving, the ways a call ends (cancel, refuse, hang up, time out, error, lost connection), bad
 * network on either side, and requests to start or finish the call activity.
 */
public interface TMRtcAudioEventDelegate {

    /**
     * Callback when user enter the room
     */
    void onEnterRoom();

    /**
     * Exit the channel Callback notification
     */
    void onExitRoom();

    /**
     * Someone enter the channel Callback notification
     * 
     * @param uid
     *        The userId
     */
    void onRemoteUserEnterRoom(String uid);

    /**
     * Someone leave the channel Callback notification
     * 
     * @param uid
     *        The userId
     * @param reason
     *        The reason of leaving channel
     */
    void onRemoteUserLeaveRoom(String uid, int reason);

    /**
     * Hand up the channel
     * 
     * @param uid
     *        The userId
     * @param reason
     *        The reason of leaving channel
     */
    void onHandUp(String uid, int reason);

    /**
     * Connection lost callback notification
     */
    void onConnectionLost(boolean isAnchorTimeout);

    /**
     * Cancel the call Callback notification
     */
    void onCancel();
    
    /**
     * Refuse the call Callback notification
     */
    void onRefuse();

    /**
     * Error callback notification
     * 
     * @param hangUp
     *        hang-up flag
     * @param msg
     *        error message
     */
    void onError(boolean hangUp, String msg);

    /**
     * Time out callback notification
     */
    void onTimeOut();
    
    /**
     * self network condition bad quality
     */
    void onSelfNetworkBadQuality();
    
    /**
     * other network condition bad quality
     */
    void onOtherNetworkBadQuality();
    
    /**
     * finish the activity
     * @param activity
     */
    void onRemoveActivity(Activity activity);

    /**
     * start the activity
     * @param activity
     */
    void onStartActivity(Activity activity);

}
