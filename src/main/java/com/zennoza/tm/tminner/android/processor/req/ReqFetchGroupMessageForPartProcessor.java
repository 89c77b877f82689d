/*
 * Loads one page of group history: a FetchMessageReq of type GROUP for the LoadMessage's recent
 * id, bounded by its timestamp. Connection state is not checked, and failures are only logged at
 * debug level.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 *<p>
 * 拉去群聊天消息
 *</p>
 */
public class ReqFetchGroupMessageForPartProcessor extends
        AbstractProcessor<LoadMessage, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    // 拉去消息
    private void fetch_request(LoadMessage message) {
        try {
            // 包装请求协议
            logger.debug("ReqFetchGroupMessageForPartProcessor" + " "
                    + message.getRecentId());
            Messages.FetchMessageReq.Builder pb = Messages.FetchMessageReq.newBuilder();
            // 拉去群的消息
            pb.setType(Messages.RecentContactType.GROUP);
            pb.setGroupId(message.getRecentId());
            // reqId is 0 here, while the person pull uses 1 on the same REQ_FETCHMESSAGES command.
            pb.setReqId(0);
            // 拉取100条
            pb.setCount(100);
            // An afterTimestamp of 0 leaves the lower bound open. The request is then limited only
            // by beforeTimestamp and the count of 100, in DESC order.
            pb.setAfterTimestamp(0);
            pb.setBeforeTimestamp(message.getTimeStamp());
            pb.setOrder(Messages.Order.DESC);
            // 异步发送 tcp请求协议
            asynSend(MTCmd.REQ_FETCHMESSAGES.getValue(), pb.build());
        } catch (Exception e) {
            logger.debug("fetch_request" + " " + e);
        }

    }

    @Override
    public Void doRequest(LoadMessage message) {

        fetch_request(message);

        return super.doRequest(message);

    }
}
