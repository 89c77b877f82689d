package com.zennoza.tm.tminner.util;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

/** The two ends of the IM link's socket, for the connect log. */
public class SocketUtil {

    public static class SocketEndpoint {
        private final String localAddress;
        private final String remoteAddress;

        SocketEndpoint(String localAddress, String remoteAddress) {
            this.localAddress = localAddress;
            this.remoteAddress = remoteAddress;
        }

        public String getLocalAddress() {
            return localAddress;
        }

        public String getRemoteAddress() {
            return remoteAddress;
        }
    }

    /** The channel's local and remote addresses, or null when they cannot be read. */
    public static SocketEndpoint getSocketEndpoint(SocketChannel channel) {
        try {
            SocketAddress local = channel.getLocalAddress();
            SocketAddress remote = channel.getRemoteAddress();
            return new SocketEndpoint(String.valueOf(local), String.valueOf(remote));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
