package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Asks for the friend groups changed since the last sync (FriendGroupsRsp).
 */
public class ReqFriendGroupsProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            Messages.FriendGroupsReq.Builder builder = Messages.FriendGroupsReq.newBuilder();
            // FriendGroupsRsp stores its time under type 10002 with the user as contact.
            builder.setTimestamp(lastTimestampDb().getDataTimestamp(param, param, 10002L));
            asynSend(MTCmd.REQ_GETFRIENDGROUPS.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
