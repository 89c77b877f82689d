/*
 * Copies a friend's user id and a new remark from a map into an update request and sends it
 * asynchronously.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import java.util.Map;
import com.prirator.frame.common.util.Logger2;

/**
 * Sets the remark of a friend (friendUserId, newRemark); UpdateFriendRemarkRsp applies it.
 */
public class ReqUpdateFriendRemarkProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        try {
            Messages.UpdateFriendRemarkReq.Builder builder = Messages.UpdateFriendRemarkReq.newBuilder();
            builder.setFriendUserId((String) param.get("friendUserId"));
            // A missing "newRemark" yields null, the setter throws, and the update is dropped
            // after logging. Unlike the group nickname and group remark updates, no pending wait
            // is registered here.
            builder.setNewRemark((String) param.get("newRemark"));
            asynSend(MTCmd.REQ_UPDATE_FRIEND_REMARK.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
