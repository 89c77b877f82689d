/*
 * Passes each event on a client channel to the listener held by the server config. Connection
 * close, inbound messages and exceptions go straight through. Idle events are mapped to the write,
 * read or all timeout callbacks, and a writer-idle event also sends the configured heartbeat first
 * when heartbeats are enabled. The class is marked sharable, so one instance can serve every
 * channel the client opens.
 */
package com.prirator.tm.components.oneway.net;

import com.prirator.tm.components.oneway.ServerConfig;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Handler that forwards channel events to the listener of the
 * server config.
 */
@ChannelHandler.Sharable
public class ConnectionHandler extends SimpleChannelInboundHandler<Object> {

    /**
     * Read once in the constructor, so this instance keeps sending the object it got then.
     */
    private Object heartbeat = null;

    private ServerConfig config;

    public ConnectionHandler(ServerConfig config) {
        this.config = config;
        this.heartbeat = config.getHeartbeat();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        config.getListener().onChannelClosed(ctx.channel());
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // SimpleChannelInboundHandler releases a reference-counted msg once this returns, so the
        // listener must retain it to keep it past this call.
        config.getListener().messageReceived(ctx.channel(), msg);
    }

    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        config.getListener().onException(ctx.channel(), cause);
    }

    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Idle events come from the IdleStateHandler that OneWayClient adds only when tracing is
        // enabled.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            if (IdleState.WRITER_IDLE == event.state()) {
                if (config.isHeartbeatEnabled()) {
                    ctx.channel().writeAndFlush(heartbeat);
                }
                config.getListener().onWriteTimeout(ctx.channel());
            } else if (IdleState.READER_IDLE == event.state()) {
                config.getListener().onReadTimeout(ctx.channel());
            } else if (IdleState.ALL_IDLE == event.state()) {
                config.getListener().onAllTimeout(ctx.channel());
            }
        }
        // Forwards the event so later handlers still see it, idle or not.
        super.userEventTriggered(ctx, evt);
    }
}
