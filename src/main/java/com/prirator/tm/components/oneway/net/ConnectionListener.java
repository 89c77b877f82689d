package com.prirator.tm.components.oneway.net;

/**
 * Told about a client's reconnect attempts, and asked whether to keep trying.
 */
public interface ConnectionListener {

    void onReconnecting(String host, int port);

    boolean shouldRetry(String host, int port, int retryCount);

    void onReconnected(String host, int port);
}
