/*
 * Sends a group remark change built from a map, then registers a pending wait under
 * "UpdateGroupRemarkReq" with the parameter map attached.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import java.util.Map;
import com.prirator.frame.common.util.Logger2;

/**
 * Sets the user's remark for a group (groupId, newRemark); UpdateGroupRemarkRsp ends the wait.
 */
public class ReqUpdateGroupRemarkProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        try {
            Messages.UpdateGroupRemarkReq.Builder builder = Messages.UpdateGroupRemarkReq.newBuilder();
            builder.setGroupId((String) param.get("groupId"));
            // This reads "newRemark", the same key the friend-remark request uses, and stores it
            // in the newGroupRemark field.
            builder.setNewGroupRemark((String) param.get("newRemark"));
            String cmd = MTCmd.REQ_UPDATE_GROUP_REMARK.getValue();
            asynSend(cmd, builder.build());
            // This is added only after asynSend succeeds, so if building or sending throws, no
            // wait is registered. The key must equal the one removed when the answer arrives.
            AsynTimeoutChecker.getDefault().addAsynContent("UpdateGroupRemarkReq", new AsynContent<>(cmd, 30, 30, 1, param));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
