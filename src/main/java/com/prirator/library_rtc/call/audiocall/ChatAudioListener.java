package com.prirator.library_rtc.call.audiocall;

/**
 * What the audio call screen does when the call ends from outside or its floating window changes.
 */
public interface ChatAudioListener {
    void onAudioRoomExit(String message);

    void onShowFloatView();

    void onHideFloatView();
}
