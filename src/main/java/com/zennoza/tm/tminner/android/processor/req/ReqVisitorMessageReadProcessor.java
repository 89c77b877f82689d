/*
 * Sends a MessageReadReq for a one-to-one conversation, with the contact type fixed to PERSON and
 * readAllMessage set to true, taking userId and targetId from the input map.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqVisitorMessageReadProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> map) {
        // These casts sit outside the try, so a non-String value throws ClassCastException to the
        // caller instead of being logged.
        String toUserId = (String) map.get("targetId");
        String myId = (String) map.get("userId");
        try {
            Messages.MessageReadReq.Builder messageReadReqBuilder = Messages.MessageReadReq.newBuilder();
            messageReadReqBuilder.setUserId(myId);
            messageReadReqBuilder.setContactType(Messages.RecentContactType.PERSON);
            messageReadReqBuilder.setTargetId(toUserId);
            messageReadReqBuilder.setReadAllMessage(true);
            String key = MTCmd.REQ_MESSAGE_READ.getValue();
            // The AsynContent goes straight into asynSend here rather than through
            // AsynTimeoutChecker, and onTimeout adds nothing beyond the base class.
            this.asynSend(key, messageReadReqBuilder.build(), new AsynContent(key, 30, 30, 1, map));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logThrowable(e);
        }
        return super.doRequest(map);
    }

    @Override
    public void onTimeout(Map<String, Object> map) {
        super.onTimeout(map);
    }
}
