/*
 * Sends a request for system notices newer than the given timestamp, marked as coming from an
 * Android mobile device, without checking the connection first.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqGetSysNtyProcessor extends AbstractMessageProcessor<Long, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Long param) {
        try {
            // A null parameter fails on unboxing here; the catch below logs it and nothing is
            // sent.
            long lastTimestampJedy = param;
            Messages.GetSysNtyReq.Builder builder = Messages.GetSysNtyReq.newBuilder();
            builder.setTimestamp(lastTimestampJedy);
            builder.setEquipment(Messages.Equipment.MOBILE_ANDROID);
            asynSend(MTCmd.REQ_GETSYSNTY.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return null;
    }
}
