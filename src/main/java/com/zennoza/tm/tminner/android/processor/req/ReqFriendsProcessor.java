package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Asks for the friends changed since the last friend sync (FriendInfoRsp ... FriendInfoEndRsp).
 */
public class ReqFriendsProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            Messages.FriendsReq.Builder builder = Messages.FriendsReq.newBuilder();
            // FriendInfoEndRsp stores the sync time under type 10005 without a contact id.
            builder.setTimestamp(lastTimestampDb().getDataTimestamp(param, 10005L));
            asynSend(MTCmd.REQ_FRIENDS.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
