/*
 * Gives every listener callback an empty body, so a subclass overrides only the events it cares
 * about and the rest are ignored.
 */
package com.prirator.tm.components.oneway;

import io.netty.channel.Channel;

public abstract class MessageListenerAdapter<T> implements MessageListener<T> {

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onReadTimeout(Channel channel) {
    }

    @Override
    public void onWriteTimeout(Channel channel) {
    }

    @Override
    public void onAllTimeout(Channel channel) {
    }

    /**
     * Server's handler does not pass exceptions on past the listener, so without an override here
     * they go unreported.
     */
    @Override
    public void onException(Channel channel, Throwable throwable) {
    }

    @Override
    public void onChannelClosed(Channel channel) {
    }

    @Override
    public void messageReceived(Channel channel, T message) {
    }

}
