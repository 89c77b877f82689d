/*
 * Requests info for a group id, attaching the command and group id as the context of the send;
 * failures are logged and the method returns null.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqGroupInfoProcessor extends AbstractMessageProcessor<String, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            String groupId = param;
            Messages.GroupInfoReq.Builder builder = Messages.GroupInfoReq.newBuilder();
            builder.setGroupId(groupId);
            String cmd = MTCmd.REQ_GroupInfo.getValue();
            // The AsynContent pairs this command with the group id for this send.
            asynSend(cmd, builder.build(), new AsynContent<>(cmd, groupId));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }

        // null is returned whether or not the send succeeded.
        return null;
    }

}
