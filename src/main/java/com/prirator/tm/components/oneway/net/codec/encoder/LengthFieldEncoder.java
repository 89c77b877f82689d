package com.prirator.tm.components.oneway.net.codec.encoder;

import com.prirator.tm.components.oneway.ServerConfig;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes a message as one length-field frame: the 4-byte length, then the bytes the codec makes
 * of it. A byte array (a heartbeat) is written as it is.
 */
public class LengthFieldEncoder extends MessageToByteEncoder<Object> {
    private final ServerConfig config;

    public LengthFieldEncoder(ServerConfig config) {
        this.config = config;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        if (msg instanceof byte[]) {
            out.writeBytes((byte[]) msg);
            return;
        }
        int length = 0;
        java.util.List<byte[]> parts = config.getCodec().encode(msg);
        for (byte[] part : parts) {
            length += part.length;
        }
        out.writeInt(length);
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
    }
}
