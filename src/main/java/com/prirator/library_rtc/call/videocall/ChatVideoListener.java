package com.prirator.library_rtc.call.videocall;

/**
 * What the video call screen does when the call ends from outside or its floating window changes.
 */
public interface ChatVideoListener {
    void onVideoRoomExit(String hangUpTip);

    void onShowFloatView();

    void onHideFloatView();
}
