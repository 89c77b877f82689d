/*
 * Requests one message by its assigned server id, read from the map key msgId, using a
 * FetchByAssignSvrMsgIdReq. There is no connection check, and any exception is logged at verbose
 * level and swallowed.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqFetchAssignedMsgByIdsProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    // 拉去消息
    private void fetch_request(Map<String, Object> fetchMessageById) {
        try {

            // A non-String value throws ClassCastException into the catch, so no request is sent.
            // A missing key passes null to the protobuf setter, which also throws.
            String msgId = (String) fetchMessageById.get("msgId");
            // 包装请求协议

            logger.verbose("ReqFetchAssignedMsgByIdsProcessor" + " " + msgId);

            Messages.FetchByAssignSvrMsgIdReq.Builder pb = Messages.FetchByAssignSvrMsgIdReq.newBuilder();

            pb.setAssignSvrMsgId(msgId);

            // 异步发送 tcp请求协议
            asynSend(MTCmd.REQ_FETCH_ASSIGN_MESSAGE_BY_ID.getValue(),
                       pb.build());

        } catch (Exception e) {
            logger.verbose("fetch_request" + " " + e);
        }

    }

    @Override
    public Void doRequest(Map<String, Object> fetchMessage) {

        // Errors never escape fetch_request, so super.doRequest always runs.
        fetch_request(fetchMessage);

        return super.doRequest(fetchMessage);

    }
}
