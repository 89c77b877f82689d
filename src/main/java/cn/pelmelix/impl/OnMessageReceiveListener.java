package cn.pelmelix.impl;

import cn.pelmelix.model.TMXyzMessage;

/**
 * Told of every customer-service message received; sync is true for messages replayed from the
 * server history rather than pushed live.
 */
public interface OnMessageReceiveListener {
    void onMessageReceive(TMXyzMessage message, boolean sync);
}
