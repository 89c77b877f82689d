/*
 * Copies a group id, an operation type and data from a map into a group-file request and sends it.
 * Failures are logged.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import java.util.Map;
import com.prirator.frame.common.util.Logger2;

/**
 * Operates on a group file (groupId, type, data = the file id).
 */
public class ReqGroupFileOperateProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        try {
            Messages.GroupFileOperatedReq.Builder builder = Messages.GroupFileOperatedReq.newBuilder();
            builder.setGroupId((String) param.get("groupId"));
            // The "type" value must be stored as an Integer because it is cast and unboxed. A
            // missing entry or a Long value throws, and the request is dropped after logging.
            builder.setType((Integer) param.get("type"));
            builder.setData((String) param.get("data"));
            asynSend(MTCmd.REQ_OPERATE_GROUP_FILE.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
