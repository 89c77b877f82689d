package packet;

import io.netty.buffer.ByteBuf;

/**
 * One head-body frame: the whole frame bytes, the head and body lengths from its header, and where
 * the head and the body end in the frame.
 */
public class Packet {
    private final ByteBuf frame;
    private final int headLength;
    private final int bodyLength;
    private final int headerEnd;
    private final int headEnd;

    public Packet(ByteBuf frame, int headLength, int bodyLength, int headerEnd, int headEnd) {
        this.frame = frame;
        this.headLength = headLength;
        this.bodyLength = bodyLength;
        this.headerEnd = headerEnd;
        this.headEnd = headEnd;
    }

    /**
     * A frame with neither head nor body is a heartbeat.
     */
    public boolean isHeartbeat() {
        return headLength == 0 && bodyLength == 0;
    }

    public ByteBuf getFrame() {
        return frame;
    }

    public byte[] getHead() {
        byte[] head = new byte[headLength];
        frame.getBytes(headerEnd, head);
        return head;
    }

    public byte[] getBody() {
        byte[] body = new byte[bodyLength];
        frame.getBytes(headEnd, body);
        return body;
    }
}
