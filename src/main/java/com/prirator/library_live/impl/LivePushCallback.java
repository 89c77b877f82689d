package com.prirator.library_live.impl;

/**
 * What the push (anchor) fragment tells its screen.
 */
public interface LivePushCallback {
    void onFragmentInitSuccess();

    void onPushEvent(int eventType);

    /** 推流弱网 */
    void onNetBusy();

    void onNetSpeed(int speed);

    void onPushError();

    void onTouchPlayerView();

    void onStartLiveSuccess();

    void onStartLiveFail();
}
