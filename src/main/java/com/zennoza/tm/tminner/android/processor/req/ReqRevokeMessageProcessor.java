/*
 * Sends a revoke request for one server message id, contact type number and timestamp from the
 * map, with no connection check and no notice of its own.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.Map;

/**
 * 撤回消息
 */
public class ReqRevokeMessageProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    @Override
    public Void doRequest(Map<String, Object> param) {
        // Nothing here catches bad input: a missing type or timestamp key throws, and timestamp
        // must be a Long, since an Integer throws ClassCastException.
        String svrMsgId = (String) param.get("svrMsgId");
        int type = (int) param.get("type");
        long timestamp = (long) param.get("timestamp");
        Messages.RevokeMessageReq.Builder builder = Messages.RevokeMessageReq.newBuilder();
        builder.setSvrMsgId(svrMsgId);
        builder.setType(Messages.RecentContactType.valueOf(type));
        builder.setTimestamp(timestamp);
        asynSend(MTCmd.REQ_REVOKEMESSAGE.getValue(),builder.build());
        return super.doRequest(param);
    }
}
