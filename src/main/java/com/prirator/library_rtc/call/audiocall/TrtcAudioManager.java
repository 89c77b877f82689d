package com.prirator.library_rtc.call.audiocall;

/**
 * Links the audio call screen with the room watcher: the screen registers its listener here, the
 * watcher its event delegate.
 */
public class TrtcAudioManager {
    private static final TrtcAudioManager INSTANCE = new TrtcAudioManager();
    private ChatAudioListener chatAudioListener;
    private TMRtcAudioEventDelegate tmRtcAudioEventDelegate;

    public static TrtcAudioManager getINSTANCE() {
        return INSTANCE;
    }

    public ChatAudioListener getChatAudioListener() {
        return chatAudioListener;
    }

    public void setChatAudioListener(ChatAudioListener chatAudioListener) {
        this.chatAudioListener = chatAudioListener;
    }

    public TMRtcAudioEventDelegate getTmRtcAudioEventDelegate() {
        return tmRtcAudioEventDelegate;
    }

    public void setTmRtcAudioEventDelegate(TMRtcAudioEventDelegate tmRtcAudioEventDelegate) {
        this.tmRtcAudioEventDelegate = tmRtcAudioEventDelegate;
    }
}
