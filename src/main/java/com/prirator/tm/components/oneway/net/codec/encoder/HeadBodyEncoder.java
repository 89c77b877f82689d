package com.prirator.tm.components.oneway.net.codec.encoder;

import com.prirator.tm.components.oneway.ServerConfig;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes a message as one head-body frame: a version byte 0, the head length, the body length,
 * then head and body. The codec gives the head and body as the first two parts; a byte array (a
 * heartbeat) is written as it is.
 */
public class HeadBodyEncoder extends MessageToByteEncoder<Object> {
    private final ServerConfig config;

    public HeadBodyEncoder(ServerConfig config) {
        this.config = config;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        if (msg instanceof byte[]) {
            out.writeBytes((byte[]) msg);
            return;
        }
        List<byte[]> parts = config.getCodec().encode(msg);
        byte[] head = parts.size() > 0 ? parts.get(0) : new byte[0];
        byte[] body = parts.size() > 1 ? parts.get(1) : new byte[0];
        out.writeByte(0);
        out.writeInt(head.length);
        out.writeInt(body.length);
        out.writeBytes(head);
        out.writeBytes(body);
    }
}
