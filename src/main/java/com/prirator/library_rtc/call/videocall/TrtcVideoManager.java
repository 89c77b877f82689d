/*
 * One process-wide holder through which the call screen, the room watcher and the floating window
 * find one another. Each party stores its own object with a setter, and the others fetch it with
 * the getters later. Nothing is created here, so every reference stays null until its owner
 * registers, and a later set replaces the earlier one.
 */
package com.prirator.library_rtc.call.videocall;

import com.tencent.liteav.demo.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.tencent.liteav.demo.trtc.tm.TMTRTCVideoFloatLayoutManager;

/**
 * Links the video call screen with the room watcher and the floating window: the screen registers
 * its listener, layout and remote-user manager here, the watcher its event delegate.
 */
public class TrtcVideoManager {
    /**
     * Created eagerly when the class loads, so getINSTANCE never returns null and needs no lazy
     * check.
     */
    private static final TrtcVideoManager INSTANCE = new TrtcVideoManager();
    /**
     * Null until a call screen registers, so callers of the getter must handle null when no screen
     * is showing.
     */
    private ChatVideoListener chatVideoListener;
    /**
     * The watcher's delegate. Screen events reach it only after setTmRtcVideoEventDelegate has
     * been called.
     */
    private TMRtcVideoEventDelegate tmRtcVideoEventDelegate;
    private TMTRTCVideoFloatLayoutManager mTRTCVideoLayout;
    private TRTCRemoteUserManager mTRTCRemoteUserManager;

    public static TrtcVideoManager getINSTANCE() {
        return INSTANCE;
    }

    public ChatVideoListener getChatVideoListener() {
        return chatVideoListener;
    }

    public void setChatVideoListener(ChatVideoListener chatVideoListener) {
        this.chatVideoListener = chatVideoListener;
    }

    public TMRtcVideoEventDelegate getTmRtcVideoEventDelegate() {
        return tmRtcVideoEventDelegate;
    }

    public void setTmRtcVideoEventDelegate(TMRtcVideoEventDelegate tmRtcVideoEventDelegate) {
        this.tmRtcVideoEventDelegate = tmRtcVideoEventDelegate;
    }

    public void setmTRTCVideoLayout(TMTRTCVideoFloatLayoutManager mTRTCVideoLayout) {
        this.mTRTCVideoLayout = mTRTCVideoLayout;
    }

    public TRTCRemoteUserManager getmTRTCRemoteUserManager() {
        return mTRTCRemoteUserManager;
    }

    public void setmTRTCRemoteUserManager(TRTCRemoteUserManager mTRTCRemoteUserManager) {
        this.mTRTCRemoteUserManager = mTRTCRemoteUserManager;
    }
}
