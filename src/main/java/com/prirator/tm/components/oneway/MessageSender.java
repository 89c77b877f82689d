/*
 * Static helpers that send one message over a client connection found by host and port, returning
 * whether the message was handed to that client's writer.
 */
package com.prirator.tm.components.oneway;

import com.prirator.tm.components.oneway.net.HostAddress;
import com.prirator.tm.components.oneway.net.OneWayClient;

import connection.ConnectionFinder;

/**
 * 这是一个单向长链接发送
 */
public final class MessageSender {
    private MessageSender() {

    }

    public static boolean sendToTarget(HostAddress target, ServerConfig config,
            Object message) {
    	// The plain variants pass true as the flag; the WithFlag variants let the caller choose
    	// it.
    	return sendToTargetWithFlag(target, config, message, true);
    }

    public static boolean sendToTargetWithFlag(HostAddress target, ServerConfig config,
            Object message, boolean error) {
        // The flag goes to the client lookup unchanged, so its meaning is decided there.
        OneWayClient client = ConnectionFinder.findClient(target.getHost(), target.getPort(),
                config, error);
        // A missing or disconnected client gives false and nothing is written; true only says the
        // message was passed to the writer.
        if (client != null && client.isConnected()) {
            client.getWriter().write(message);
            return true;
        }
        return false;
    }

    public static boolean sendToKey(String key, ServerConfig config, Object message) {
    	return sendToKeyWithFlag(key, config, message, true);
    }
    
    public static boolean sendToKeyWithFlag(String key, ServerConfig config, Object message,boolean error) {
        // The key, or the key array below, becomes an address through HostAddress, so its parsing
        // decides which host and port are used.
        return sendToTargetWithFlag(new HostAddress(key), config, message, error);
    }


    public static boolean sendToKeys(String[] keys, ServerConfig config, Object message) {
    	return sendToKeysWithFlag(keys,config,message,true);
    }
    public static boolean sendToKeysWithFlag(String[] keys, ServerConfig config, Object message,boolean error) {
        return sendToTargetWithFlag(new HostAddress(keys), config, message, error);
    }
}
