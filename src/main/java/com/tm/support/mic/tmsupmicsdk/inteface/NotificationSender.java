package com.tm.support.mic.tmsupmicsdk.inteface;

import com.tm.support.mic.tmsupmicsdk.bean.RtcRoomWaitingNty;

/**
 * Tells the host app about call-queue broadcasts and call notices; the host app supplies it.
 */
public interface NotificationSender {
    void onRtcRoomWaiting(RtcRoomWaitingNty notification);

    void onChatStateUpdated(String id, String state);

    void onRtcRoomWaitingEnd(RtcRoomWaitingNty notification);
}
