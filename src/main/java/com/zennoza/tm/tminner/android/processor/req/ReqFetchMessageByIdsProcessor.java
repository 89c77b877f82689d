/*
 * Fetches specific messages by server id. The map supplies sourceType and msgIds, and optionally
 * targetId and updateHistoryInquiryMsgFlag; these become a FetchMessageByIdsReq that is sent
 * without any connection check. Exceptions, including failed casts, are logged at verbose level
 * and swallowed.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.List;
import java.util.Map;

public class ReqFetchMessageByIdsProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    // 拉去消息
    private void fetch_request(Map<String, Object> fetchMessageById) {
        try {

            // sourceType must be an Integer, because casting Object to int unboxes it. A missing
            // key throws NullPointerException, and no request is sent.
            int type = (int) fetchMessageById.get("sourceType");
            List<String> ids = (List<String>) fetchMessageById.get("msgIds");
            // 包装请求协议

            logger.verbose("ReqFetchMessageByIdsProcessor" + " " + type);

            Messages.FetchMessageByIdsReq.Builder pb = Messages.FetchMessageByIdsReq.newBuilder();

            // Only 1 (GROUP), 0 (PERSON) and 4 (MY_DEVICE) are mapped. Any other value leaves the
            // from field unset and the request still goes out; for example, sourceType 2 sends the
            // ids with no source.
            if (type == 1) {
                // 聊天群
                pb.setFrom(Messages.RecentContactType.GROUP);

            } else if (type == 0) {
                // 聊天人
                pb.setFrom(Messages.RecentContactType.PERSON);
            } else if (type == 4) {
                pb.setFrom(Messages.RecentContactType.MY_DEVICE);
            }
            // A null list here throws NullPointerException, which the catch logs.
            pb.addAllSvrMsgIds(ids);

            // Optional keys are copied only when present, so absent ones keep the protobuf
            // defaults.
            if (fetchMessageById.get("targetId") != null) {
                String targetId = (String) fetchMessageById.get("targetId");
                pb.setTargetId(targetId);
            }
            if (fetchMessageById.get("updateHistoryInquiryMsgFlag") != null) {
                // The flag must be stored as a Boolean; any other type fails the cast and ends in
                // the catch.
                Boolean updateHistoryInquiryMsgFlag = (Boolean) fetchMessageById.get("updateHistoryInquiryMsgFlag");
                pb.setUpdateHistoryInquiryMsgFlag(updateHistoryInquiryMsgFlag);
            }
            // 异步发送 tcp请求协议
            asynSend(MTCmd.REQ_FETCH_MESSAGE_BY_ID.getValue(),
                       pb.build());

        } catch (Exception e) {
            logger.verbose("fetch_request" + " " + e);
        }

    }

    @Override
    public Void doRequest(Map<String, Object> fetchMessage) {

        fetch_request(fetchMessage);

        return super.doRequest(fetchMessage);

    }
}
