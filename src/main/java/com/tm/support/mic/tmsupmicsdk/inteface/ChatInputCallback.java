package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Told by a message list adapter when a pull-to-refresh load has finished and whether more can
 * be loaded.
 */
public interface ChatInputCallback {
    void refreshFinish();

    void nextRefresh(boolean hasNext);
}
