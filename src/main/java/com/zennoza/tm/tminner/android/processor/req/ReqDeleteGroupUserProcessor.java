/*
 * Sends a request to remove the listed users from one group. Failures are logged rather than
 * rethrown, and the base doRequest result is returned either way.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.pojo.req.DeleteGroupUserData;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Removes members from a group (DeleteGroupUserRsp).
 */
public class ReqDeleteGroupUserProcessor extends AbstractProcessor<DeleteGroupUserData, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(DeleteGroupUserData param) {
        try {
            Messages.DeleteGroupUserReq.Builder builder = Messages.DeleteGroupUserReq.newBuilder();
            // Unlike the create request, the group id and user ids have no null checks. A null for
            // either throws inside the try, so the request is dropped and only logged.
            builder.setGroupId(param.getGroupId());
            builder.addAllUserIds(param.getUserIds());
            asynSend(MTCmd.REQ_DELETE_GROUP_USER.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
