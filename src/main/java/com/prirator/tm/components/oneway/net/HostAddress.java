/*
 * Holds a host and port, set only by the constructors, and turns them back into "host:port" text.
 */
package com.prirator.tm.components.oneway.net;

public class HostAddress {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String toAddressString() {
        return host + ":" + port;
    }

    /**
     * Splits on ':', so "localhost:9000" gives host "localhost" and port 9000; text with no ':'
     * throws ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
     */
    public HostAddress(String hostAndPort) {
        this(hostAndPort.split(":"));
    }

    public HostAddress(String[] hostAndPort) {
        this(hostAndPort[0], Integer.parseInt(hostAndPort[1]));
    }

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
