/*
 * Sends a read receipt for one schedule tip, taking the schedule id and the server message id from
 * a map.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import java.util.Map;
import com.prirator.frame.common.util.Logger2;

/**
 * Marks a schedule tip message read (scheduleId, svrmsgId).
 */
public class ReqScheduleTipHasReadProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        try {
            Messages.ScheduleTipMessageReadReq.Builder builder = Messages.ScheduleTipMessageReadReq.newBuilder();
            builder.setScheduleId((String) param.get("scheduleId"));
            // The key is the lowercase "svrmsgId". A missing or non-String value throws inside the
            // try, so the receipt is dropped and only logged.
            builder.setSvrMsgId((String) param.get("svrmsgId"));
            asynSend(MTCmd.REQ_MESSAGE_SCHEDULE_TIP_HAS_READ.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
