/*
 * Requests member info for a group, sending the stored timestamp of type 10004 for the current
 * user and that group along with the group id.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqGroupUserInfoProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            String groupId = param;

            Messages.GroupUserInfoReq.Builder builder = Messages.GroupUserInfoReq.newBuilder();
            builder.setGroupId(groupId);
            // The lookup is keyed by the current user as well as the group, so each user keeps a
            // separate timestamp per group.
            long timestamp = lastTimestampDb().getDataTimestamp(getUserId(), groupId, 10004L);
            builder.setTimestamp(timestamp);
            String cmd = MTCmd.REQ_GroupUserInfo.getValue();
            asynSend(cmd, builder.build(), new AsynContent<>(cmd, groupId));
            // The base result is returned only on success; if anything above throws, the catch
            // returns null and the base call is skipped.
            return super.doRequest(param);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
            return null;
        }
    }
}
