package com.prirator.library_live.impl;

/**
 * What the live chat list tells its fragment: a history load ended, or a new message wants the
 * list at its end.
 */
public interface LiveRefreshResultCallBack {
    void refreshFinish();

    void nextRefresh(boolean next);

    void onScrollToBottom();
}
