/*
 * Sends the same read-position request as ReqMessageHasBeenRead, but isOpen is always false and no
 * notice or re-sort follows. doRequest derives the read timestamp from the conversation's latest
 * stored message and sends it. It then writes the value back into the Conversation, saves a
 * LastTimestamp row only after a successful reconnect, and resets the unread count with the window
 * flag false.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

/**
 * 消息已读请求，窗口状态固定为关闭
 */
public class ReqMessageHasRead extends AbstractMessageProcessor<Conversation, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public boolean onReceipt(TMProtocol protocol) {
        return super.onReceipt(protocol);
    }

    /**
     * Returns null on every path; exceptions thrown inside are logged, not rethrown.
     */
    @Override
    public Void doRequest(Conversation conversation) {
        try {
            MessageInfo info = MTDtManager.getDefault().lastestMessage(conversation.getRecentId(),conversation.getRecentContactType());
            long timestamp = TimeUtil.now();
            if(StringUtils2.isNotNull(info)){
                // A latest message of contact type 4 stops the call before anything is sent or
                // stored.
                if (info.getContactType().intValue() == 4){
                    return null;
                }
                // 自己发送的最后一条消息
                if (info.getFromUserId().equals(getUserId())){
                    // 群会话：取最后一条消息时间减1
                    if (conversation.getRecentContactType().intValue() == 3){
                        // Example: an own last message at 1000 gives 999.
                        timestamp = info.getTimestamp()-1;
                    }else{
                        int type = info.getMsgType().value();
                        // 针对单聊特殊处理
                        if (conversation.getRecentContactType().intValue() == 1 && (type != 0 && type != 1)) {
                            // Example: in contact type 1, an own message of type 5 at 1000 keeps
                            // 1000; types 0 and 1 go on to the next checks.
                            timestamp = info.getTimestamp();
                        }else if(type == 56|| type == 58|| type == 57){
                            // 这几类自己发送的消息不减1
                            timestamp = info.getTimestamp();
                        }else{
                            // Example: an own message of type 0 at 1000 gives 999.
                            timestamp = info.getTimestamp()-1;
                        }
                    }
                }else{
                    // Messages from others set the read point exactly at their timestamp.
                    timestamp = info.getTimestamp();
                }

            }


            Messages.MessageHasBeenReadReq.Builder builder = Messages.MessageHasBeenReadReq.newBuilder();
            builder.setTimestamp(timestamp);
            builder.setReqId(0);
            // Fixed false on every call, where ReqMessageHasBeenRead sends its window flag
            // instead.
            builder.setIsOpen(false);
            builder.setTargetId(conversation.getRecentId());
            builder.setType(Messages.RecentContactType.valueOf(conversation.getRecentContactType().intValue()));
            asynSend(MTCmd.REQ_MSGHASBEENREAD.getValue(), builder.build());

            // Taken from the builder so the conversation keeps the exact value that was sent.
            conversation.setTimestamp(builder.getTimestamp());

            // The LastTimestamp row is written only once reconnect has succeeded.
            if (MTCoreService.isReconnectSuccess()){
                LastTimestamp model=new LastTimestamp();
                model.setContactId(conversation.getRecentId());
                model.setType(conversation.getRecentContactType().intValue());
                model.setTimestamp(builder.getTimestamp());
                model.setUserId(getUserId());
                lastTimestampDb().addOrUpdate(model);
                logger.v("最后阅读时间："+builder.getTimestamp());
            }

            conversation.setUserId(getUserId());
            // false here matches the isOpen value sent above.
            setUnread2Zero(conversation, false);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return null;
    }

    @Override
    public void onTimeout(Conversation conversation) {
        super.onTimeout(conversation);
    }

    @Override
    public void redoRequest(String cliSeqId, Conversation conversation) {

    }
}
