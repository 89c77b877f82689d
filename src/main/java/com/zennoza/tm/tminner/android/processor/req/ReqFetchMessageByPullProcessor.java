/*
 * Pulls older messages for one conversation. It sends a FetchMessageReq of type PERSON, marked as
 * history and sync, asking for 20 messages before the LoadMessage timestamp in descending order.
 * There is no connection check; errors are logged at debug level and swallowed.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqFetchMessageByPullProcessor extends AbstractProcessor<LoadMessage,Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    //拉去消息
    private void fetch_request(LoadMessage message) {
        try {
            // 包装请求协议
            Messages.FetchMessageReq.Builder pb = Messages.FetchMessageReq.newBuilder();
            //拉去聊天人的
            pb.setType(Messages.RecentContactType.PERSON);
            // The person's recent id goes into the groupId field; no other id field is set on this
            // request.
            pb.setGroupId(message.getRecentId());
            // Compared with the group fetch, reqId is 1 and the page size is 20 instead of 100,
            // and isHistory and syncFlag are set.
            pb.setReqId(1);
            pb.setIsHistory(true);
            pb.setSyncFlag(true);
            pb.setCount(20);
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
