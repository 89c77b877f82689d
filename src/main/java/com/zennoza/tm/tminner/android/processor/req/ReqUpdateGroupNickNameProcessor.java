/*
 * Sends a group nickname change, then registers a pending wait under "UpdateGroupNickNameReq" with
 * the whole parameter map attached.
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
 * Sets the user's nickname in a group (groupId, groupNickName); UpdateGroupNickNameRsp ends the wait.
 */
public class ReqUpdateGroupNickNameProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        try {
            Messages.UpdateGroupNickNameReq.Builder builder = Messages.UpdateGroupNickNameReq.newBuilder();
            builder.setGroupId((String) param.get("groupId"));
            // The map key is "groupNickName", while the message field is newGroupNickName. A
            // missing or non-String value throws, and nothing is sent.
            builder.setNewGroupNickName((String) param.get("groupNickName"));
            String cmd = MTCmd.REQ_UpdateGroupNickName.getValue();
            asynSend(cmd, builder.build());
            // This runs after the send, so a throw while building or sending leaves no wait
            // behind. The key string must equal the one the response handler removes.
            AsynTimeoutChecker.getDefault().addAsynContent("UpdateGroupNickNameReq", new AsynContent<>(cmd, 30, 30, 1, param));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
