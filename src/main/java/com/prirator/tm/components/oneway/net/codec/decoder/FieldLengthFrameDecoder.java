/*
 * Cuts frames that carry two 4-byte big-endian length fields in their header. The first gives the
 * data length and the second the length of a trailing part. The decoder waits until the header,
 * data and trailing part are all readable. Then it copies the whole frame, header included, into a
 * new buffer and emits a Packet with both lengths and the offsets where the header and data end.
 * Any negative length, or a total over maxFrameLength, discards all buffered bytes and throws.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import packet.Packet;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.TooLongFrameException;

import java.util.List;

/**
 * 按帧头中的两个长度字段切分出完整的帧
 */
public class FieldLengthFrameDecoder extends ByteToMessageDecoder {

    // 最大帧长度
    private int maxFrameLength;

    // 第一个长度字段的字节数
    private int headerOffset;

    // 第二个长度字段的字节数
    private int trailerLength;

    // 第一个长度字段的起始偏移
    private int lengthFieldSize;

    /**
     * 初始化参数
     * @param maxFrameLength 帧的最大长度
     * @param lengthFieldOffset 第一个长度字段的字节数
     * @param trailerLength 第二个长度字段的字节数
     * @param headerLightLength 第一个长度字段的起始偏移
     */
    public FieldLengthFrameDecoder(int maxFrameLength, int lengthFieldOffset, int trailerLength, int headerLightLength) {
        this.maxFrameLength = maxFrameLength;
        this.headerOffset = lengthFieldOffset;
        this.trailerLength = trailerLength;
        this.lengthFieldSize = headerLightLength;
    }

    /**
     * Adds fieldLength to offset after checking it. Comparing against maxFrameLength - offset
     * keeps the sum from overflowing int. Both failures skip every readable byte, so the next
     * decode starts on fresh input.
     */
    private int advanceChecked(ByteBuf buf, int offset, int fieldLength) {
        if (fieldLength < 0) {
            buf.skipBytes(buf.readableBytes());
            throw new CorruptedFrameException("negative length field: " + fieldLength);
        }
        if (fieldLength > maxFrameLength - offset) {
            buf.skipBytes(buf.readableBytes());
            throw new TooLongFrameException("too long frame.");
        }
        int newLength = offset + fieldLength;
        if (newLength > maxFrameLength) {
            buf.skipBytes(buf.readableBytes());
            throw new TooLongFrameException("too long frame.");
        }
        return newLength;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception {
        final int startIndex = buf.readerIndex();
        // With the client's arguments (4, 4, 1) the first length is read at start + 1. Offsets
        // then run 5, 9, 9 + dataLength and 9 + dataLength + checkCode, so a dataLength of 10 and
        // checkCode of 2 give a 21-byte frame with headerEnd 9 and dataEnd 19.
        int offset = advanceChecked(buf, this.headerOffset, this.lengthFieldSize);

        // 可读字节不足时等待更多数据
        if (buf.readableBytes() < offset) {
            return;
        }

        int dataLength = buf.getInt(startIndex + offset - this.headerOffset);

        offset = advanceChecked(buf, offset, this.trailerLength);

        if (buf.readableBytes() < offset) {
            return;
        }

        int checkCode = buf.getInt(startIndex + offset - this.trailerLength);
        final int headerEnd = offset;

        offset = advanceChecked(buf, offset, dataLength);

        if (buf.readableBytes() < offset) {
            return;
        }
        final int dataEnd = offset;

        offset = advanceChecked(buf, offset, checkCode);

        if (buf.readableBytes() < offset) {
            return;
        }

        // Uses absolute offsets from startIndex, so the copy includes the header; moving the
        // reader index past the frame afterwards marks it consumed.
        ByteBuf msg = ctx.alloc().buffer(offset);
        msg.writeBytes(buf, startIndex, offset);

        buf.readerIndex(startIndex + offset);

        out.add(new Packet(msg, dataLength, checkCode, headerEnd, dataEnd));
    }

}
