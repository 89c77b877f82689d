/*
 * Sends an AI-flag query over the TCP connection when it is up and reconnection has succeeded;
 * otherwise it does nothing and posts no notice.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.Map;

public class ReqGetAIFlagProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    @Override
    public Void doRequest(Map<String, Object> param) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // The map entry "domainUserId" fills the domain user id field, and the entry
            // "tmUserId" fills the target user id field.
            String tmUserId = (String) param.get("domainUserId");
            String tmDomain = (String) param.get("tmUserId");
            // The request version is fixed at 1 for every call.
            Messages.GetAIFlagReq.Builder builder = Messages.GetAIFlagReq.newBuilder()
                    .setReqVersion(1)
                    .setDomainUserId(tmUserId)
                    .setTargetTmUserId(tmDomain);

            asynSend(MTCmd.REQ_GetAIFlag.getValue(), builder.build());
        }
        return null;
    }


    @Override
    public void onTimeout(Map<String, Object> param) {
        super.onTimeout(param);
    }
}
