/*
 * Requests the member id list of a group id with no connection check; build or send failures are
 * logged and not thrown.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqGroupUserIdsProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
    @Override
    public Void doRequest(String param) {
        try {
            String groupId = param;
            Messages.GroupUserIdsReq.Builder builder = Messages.GroupUserIdsReq.newBuilder();
            builder.setGroupId(groupId);
            asynSend(MTCmd.REQ_GROUPUSER_IDS.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }

        // The base result is returned after both success and a logged failure.
        return super.doRequest(param);
    }
}
