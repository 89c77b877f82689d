package com.zennoza.tm.tminner.network.nio;

/**
 * Told when a Sync request got no SyncRsp in time.
 */
public interface TimeOutListener {

    void doSyncTimeOut();
}
