/*
 * Tells the server that a list of messages in a person chat was read, taking targetId, userId and
 * svrMsgIds from the map. It sends without checking the connection and posts no failure notice;
 * exceptions are only logged.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.List;
import java.util.Map;

public class ReqAssignMessageReadProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> arg) {
        String targetId = (String)arg.get("targetId");
        String fromId = (String)arg.get("userId");
        List<String> msgIds = (List<String>) arg.get("svrMsgIds");

        try {
            Messages.MessageReadReq.Builder builder = Messages.MessageReadReq.newBuilder();
            builder.setUserId(fromId);
            // Contact type is always PERSON here, whatever the target.
            builder.setContactType(Messages.RecentContactType.PERSON);
            builder.addAllSvrMsgId(msgIds);
            builder.setTargetId(targetId);
            String cmd = MTCmd.REQ_MESSAGE_READ.getValue();

            // The AsynContent is handed to asynSend itself here, not registered with
            // AsynTimeoutChecker as in the schedule processors.
            asynSend(cmd, builder.build(),new AsynContent(cmd,30,30,1,arg));

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        return super.doRequest(arg);
    }

    @Override
    public void onTimeout(Map<String, Object> request) {
        super.onTimeout(request);

    }
}
