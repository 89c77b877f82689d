package com.zennoza.tm.tminner.network.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.prirator.tm.open.sdk.messages.protobuf.Head;

/**
 * One received frame: the parsed head and the body bytes, which the processor for the head's cmd
 * parses into its Messages type.
 */
public class TMProtocol {
    private final Head.TMHeadMessage head;
    private final byte[] body;

    public TMProtocol(byte[] head, byte[] body) throws InvalidProtocolBufferException {
        this.head = Head.TMHeadMessage.parseFrom(head);
        this.body = body;
    }

    public Head.TMHeadMessage getHead() {
        return head;
    }

    public byte[] getBody() {
        return body;
    }

    public String getCmd() {
        return head.getCmd();
    }
}
