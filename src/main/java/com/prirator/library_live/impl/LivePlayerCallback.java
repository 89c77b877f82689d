/*
 * The interface has nine methods with no default bodies, so an implementing screen must supply
 * each one. Three of them pass an int and the other six pass nothing.
 */
package com.prirator.library_live.impl;

/**
 * What the play (viewer) fragment tells its screen.
 */
public interface LivePlayerCallback {
    void onFragmentInitSuccess();

    void onLivePlayerInitFail(int errCode);

    void onLivePlayerBegin();

    void onLivePlayerLoading();

    void onLivePlayerEnd();

    void onLivePlayerNetDisConnect();

    void onLivePlayerNetSpeed(int speed);

    void onPlayEvent(int iEventId);

    void onTouchPlayerView();
}
