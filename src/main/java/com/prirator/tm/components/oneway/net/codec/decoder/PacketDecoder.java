/*
 * Turns each Packet from the header-and-body framing into a message through the configured codec.
 * Packets that report themselves as heartbeats are answered and reported here and never reach
 * later handlers.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import com.prirator.tm.components.oneway.ServerConfig;

import packet.Packet;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class PacketDecoder extends MessageToMessageDecoder<Packet> {
    private ServerConfig config;

    public PacketDecoder(ServerConfig config) {
        this.config = config;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, Packet msg, List<Object> out) throws Exception {
        // Heartbeat packets stop here. A heartbeat goes back when heartbeats are enabled, and
        // onHeartbeat fires either way.
        if (msg.isHeartbeat()) {
            if (config.isHeartbeatEnabled()){
                ctx.channel().writeAndFlush(config.getHeartbeat());
            }
            config.getListener().onHeartbeat();
            return;
        }

        // MessageToMessageDecoder releases msg when it is reference-counted, so the decoded result
        // must not rely on it afterwards.
        out.add(config.getCodec().decode(msg));
    }
}
