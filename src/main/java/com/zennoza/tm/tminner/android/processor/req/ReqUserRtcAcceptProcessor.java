/*
 * Sends a UserRtcAcceptableReq naming the target user under the REQ_RTC_ACCEPTABLE command.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqUserRtcAcceptProcessor extends AbstractProcessor<String, Void> {
    @Override
    public Void doRequest(String targetUserId) {
        // Sent only when the TCP link is up and the core reports a successful reconnect; otherwise
        // nothing is sent and no notice or error is raised.
        if (this.tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            Messages.UserRtcAcceptableReq.Builder builder = Messages.UserRtcAcceptableReq.newBuilder();
            builder.setTargetUserId(targetUserId);
            this.asynSend(MTCmd.REQ_RTC_ACCEPTABLE.getValue(), builder.build());
        }
        return super.doRequest(targetUserId);
    }
}
