/*
 * Sends a schedules request with no fields set. The parameter is not read except to pass it to the
 * base doRequest.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Asks for the user's schedules (SchedulesRsp).
 */
public class ReqSchedulesProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            // Unlike the friend and official-account requests, this one reads no last-sync
            // timestamp before sending.
            asynSend(MTCmd.REQ_SCHEDULES.getValue(), Messages.SchedulesReq.newBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
