/*
 * Sends a TimeZoneReq for the given target id when the TCP link is up and the last reconnect
 * succeeded; otherwise it does nothing and returns null.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqTimeZoomProcessor extends AbstractProcessor<String,Void> {

    @Override
    public Void doRequest(String targetId) {

        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // A null target id would be rejected by the protobuf setter, and that exception is not
            // caught here.
            Messages.TimeZoneReq.Builder builder = Messages.TimeZoneReq.newBuilder()
                    .setTargetId(targetId);

            String cmd = MTCmd.REQ_TIME_ZOOM.getValue();
            asynSend(cmd, builder.build());
        }
        return null;
    }
}
