package com.prirator.tm.components.oneway;

import java.util.List;

/**
 * 对象编解码
 */
public interface MessageCodec<I, BizObject> {
    /**
     * 编码
     */
    List<byte[]> encode(BizObject request);

    /**
     * 解码
     */
    BizObject decode(I byteRecv);
}
