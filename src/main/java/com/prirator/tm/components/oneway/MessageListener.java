/*
 * Callbacks for connection events: received messages, exceptions, reader, writer and all-idle
 * timeouts, and close; each gets the Netty channel involved except onHeartbeat, which takes no
 * arguments.
 */
package com.prirator.tm.components.oneway;

import io.netty.channel.Channel;

/**
 * 消息通信监听
 */
public interface MessageListener<T> {
    /**
     * 异常
     */
    void onException(Channel channel, Throwable throwable);

    /**
     * 消息接收
     */
    void messageReceived(Channel channel, T message);

    /**
     * 发送超时
     */
    void onWriteTimeout(Channel channel);

    /**
     * 接收超时
     */
    void onReadTimeout(Channel channel);

    /**
     * 空闲超时
     */
    void onAllTimeout(Channel channel);

    /**
     * 关闭
     */
    void onChannelClosed(Channel channel);

    void onHeartbeat();
}
