package com.prirator.tm.components.oneway.net;

/**
 * True reports only the connected check; the send itself is not awaited.
 */
public interface MessageWriter {
    /**
     * Sends the given message to the server.
     * @param message Object to send to the server.
     *
     * @return true if the channel was connected and the message was written,
     * false otherwise.
     */
    boolean write(Object message);
}
