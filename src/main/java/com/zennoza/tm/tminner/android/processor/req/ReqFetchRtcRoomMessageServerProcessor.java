/*
 * Requests one page of a group's messages up to a given time for an RTC room, provided the
 * connection is up and a reconnect has succeeded. Otherwise it posts a notice with code 3027
 * instead of sending. The base doRequest runs in both cases.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 从服务器拉取 RTC 房间的消息
 */
public class ReqFetchRtcRoomMessageServerProcessor extends AbstractProcessor<LoadMessage, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    private void fetch_request(LoadMessage loadMessage) {
        // Both the TCP connection and a successful reconnect are required; failing either skips
        // the request entirely in favour of the notice.
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            try {
                logger.error("ReqFetchRtcRoomMessageServerProcessor " + loadMessage.getRecentId());
                Messages.FetchMessageReq.Builder builder = Messages.FetchMessageReq.newBuilder();
                builder.setType(Messages.RecentContactType.GROUP);
                builder.setGroupId(loadMessage.getRecentId());
                builder.setReqId(1);
                // Only a count of exactly 10 is kept; any other value, such as 0 or 50, becomes
                // 20.
                if (loadMessage.getCount() == 10) {
                    //fetch 10 messages
                    builder.setCount(10);
                } else {
                    //fetch 20 messages
                    builder.setCount(20);
                }
                // The window runs from 0 to the LoadMessage timestamp, newest first, with the sync
                // flag set.
                builder.setSyncFlag(true);
                builder.setAfterTimestamp(0);
                builder.setBeforeTimestamp(loadMessage.getTimeStamp());
                builder.setOrder(Messages.Order.DESC);
                // The request uses reqId 1, where the other fetchers use 0, and is sent under the
                // RSP_FETCH_RTC_ROOM_MESSAGE_SERVER command value.
                asynSend(MTCmd.RSP_FETCH_RTC_ROOM_MESSAGE_SERVER.getValue(), builder.build());
            } catch (Exception e) {
                // A failure while building or sending is only logged; no notice is posted on this
                // path.
                logger.error("fetch_request " + e);
            }
        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3027)));
        }
    }

    @Override
    public Void doRequest(LoadMessage loadMessage) {
        fetch_request(loadMessage);
        return super.doRequest(loadMessage);
    }
}
