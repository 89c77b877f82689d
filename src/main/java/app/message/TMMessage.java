/*
 * Pairs a protobuf head with a raw byte body, both replaceable through setters.
 */
package app.message;

import com.prirator.tm.open.sdk.messages.micProtobuf.Head;

public class TMMessage {

    /**
     * A shared zero-length array, so a new message's body is non-null until setBody replaces it.
     */
    private static final byte[] EMPTY_BODY = new byte[0];

    private Head.TMHeadMessage head;
    private byte[] body = EMPTY_BODY;


    public byte[] getBody() {
        return this.body;
    }

    public Head.TMHeadMessage getHead() {
        return head;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setHead(Head.TMHeadMessage head) {
        this.head = head;
    }

    @Override
    public String toString() {
        // The body is decoded with the platform default charset.
        return "TMMessage{" +
                "head=" + head +
                ", body=" + new String(body) +
                '}';
    }
}
