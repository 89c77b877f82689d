/*
 * Turns each length-stripped frame body into a message through the configured codec. An empty body
 * is handled as a heartbeat: a heartbeat is sent back when enabled, the listener is told, and
 * nothing is passed on.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import com.prirator.tm.components.oneway.ServerConfig;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class FrameMessageDecoder extends MessageToMessageDecoder<ByteBuf> {

    private ServerConfig config;

    public FrameMessageDecoder(ServerConfig config) {
        this.config = config;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        if (msg.readableBytes() == 0) {// Empty buffer, it is heartbeat
            if (config.isHeartbeatEnabled()){
                ctx.channel().writeAndFlush(config.getHeartbeat());// 回复一个心跳包
            }
            config.getListener().onHeartbeat();
            return;
        }
        // MessageToMessageDecoder releases msg after this returns, so the codec must copy anything
        // it keeps from the buffer.
        out.add(config.getCodec().decode(msg));
    }

}
