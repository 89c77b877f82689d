/*
 * Replaces the contact id list held in MTCoreData with the ids carried by a pushed notice; a parse
 * failure only logs its message at info level, and the previous list is not touched.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

/**
 * <p/>
 * 获取超链接联系人ID
 *
 */
public class NtyGetContactIdsProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol msg) throws Throwable {
        try {
            Messages.ClickToUrlContactIds response = Messages.ClickToUrlContactIds.parseFrom(msg.getBody());
            printReceived(msg.getHead(), response);

            // Protobuf repeated-field getters return an unmodifiable list, so code changing the
            // stored ids must copy them first.
            List<String> ids = response.getContactIdsList();
            MTCoreData.getDefault().setContactIds(ids);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
    }
}
