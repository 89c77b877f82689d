/*
 * Sends a join request for the RTC room whose id is passed in. Exceptions are logged, not
 * rethrown.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Joins the chat of an RTC room.
 */
public class ReqJoinRtcRoomProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            Messages.RtcRoomReq.Builder builder = Messages.RtcRoomReq.newBuilder();
            // The parameter is the room id. A null id makes the protobuf setter throw, so nothing
            // is sent and no error reaches the caller.
            builder.setRoomId(param);
            asynSend(MTCmd.REQ_JOIN_RTC_ROOM.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
