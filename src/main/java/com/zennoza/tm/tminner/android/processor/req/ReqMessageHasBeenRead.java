/*
 * Reports to the server how far a conversation has been read and mirrors that read point locally.
 * doRequest picks a read timestamp from the conversation's latest stored message and sends it in a
 * MessageHasBeenReadReq along with the window flag. It then copies the sent value into the
 * Conversation, saves it as a LastTimestamp row after a successful reconnect, clears the unread
 * count and posts a bus notice. When the window flag is false it also re-sorts the shared
 * conversation list. The flag is instance state read by both doRequest and redoRequest, so
 * setWindowOpend must be called before either of them.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.Conversation;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class ReqMessageHasBeenRead extends AbstractMessageProcessor<Conversation, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * 聊天窗口是否开启
     */
    private boolean isWindowOpend = true;

    public boolean isWindowOpend() {
        return isWindowOpend;
    }



    /**
     * Adds nothing to the inherited receipt handling.
     */
    @Override
    public boolean onReceipt(TMProtocol protocol) {
        return super.onReceipt(protocol);
    }



    /**
     * The value set here goes into the request's isOpen field, and false also triggers the
     * conversation re-sort at the end of doRequest.
     */
    public void setWindowOpend(boolean isWindowOpend) {
        this.isWindowOpend = isWindowOpend;
    }

    /**
     * Returns null on every path; failures in the lookup, the send or the storage are caught and
     * logged, so the caller never sees an error.
     */
    @Override
    public Void doRequest(Conversation conversation) {
        try {
            // When no latest message is found, the read time stays at the current time taken on
            // the next line.
            MessageInfo info = MTDtManager.getDefault().lastestMessage(conversation.getRecentId(),conversation.getRecentContactType());
            long timestamp = TimeUtil.now();
            if(StringUtils2.isNotNull(info)){
                // A latest message with contact type 4 ends the call here: nothing is sent, stored
                // or cleared.
                if (info.getContactType().intValue() == 4){
                    return null;
                }
                // 自己发送的最后一条消息
                if (info.getFromUserId().equals(getUserId())){
                    // 群会话：取最后一条消息时间减1
                    if (conversation.getRecentContactType().intValue() == 3){
                        // Example: an own last message at 1000 gives a read time of 999.
                        timestamp = info.getTimestamp()-1;
                    }else{
                        // The message type decides below whether one is subtracted from the
                        // timestamp.
                        int type = info.getMsgType().value();
                        // 针对单聊特殊处理
                        if (conversation.getRecentContactType().intValue() == 1 && (type != 0 && type != 1)) {
                            // Example: in contact type 1, an own last message of type 5 at 1000
                            // keeps 1000; only types 0 and 1 fall through to the later checks.
                            timestamp = info.getTimestamp();
                        }else if(type == 56|| type == 58|| type == 57){
                            // 这几类自己发送的消息不减1
                            timestamp = info.getTimestamp();
                        }else{
                            // Reached for types 0 and 1 in contact type 1, and for any type other
                            // than 56, 57 and 58 in other contact types except 3; 1000 becomes
                            // 999.
                            timestamp = info.getTimestamp()-1;
                        }
                    }
                }else{
                    // A last message from someone else marks the read point exactly at its
                    // timestamp, with nothing subtracted.
                    timestamp = info.getTimestamp();
                }

            }


            Messages.MessageHasBeenReadReq.Builder builder = Messages.MessageHasBeenReadReq.newBuilder();
            builder.setTimestamp(timestamp);
            // The request id is sent as 0 on every call.
            builder.setReqId(0);
            builder.setIsOpen(isWindowOpend);
            builder.setTargetId(conversation.getRecentId());
            // The generated protobuf valueOf(int) returns null for a number with no enum constant,
            // and the setter then throws; the catch below logs that case.
            builder.setType(Messages.RecentContactType.valueOf(conversation.getRecentContactType().intValue()));
            asynSend(MTCmd.REQ_MSGHASBEENREAD.getValue(), builder.build());

            // Reads the value back from the builder, so the conversation holds exactly the read
            // time that was sent.
            conversation.setTimestamp(builder.getTimestamp());

            // Without a successful reconnect, only the in-memory conversation carries the new read
            // time.
            if (MTCoreService.isReconnectSuccess()){
                LastTimestamp model=new LastTimestamp();
                model.setContactId(conversation.getRecentId());
                model.setType(conversation.getRecentContactType().intValue());
                model.setTimestamp(builder.getTimestamp());
                model.setUserId(getUserId());
                lastTimestampDb().addOrUpdate(model);
                logger.v("最后阅读时间："+builder.getTimestamp());
            }

            // The user id is set before setUnread2Zero, which receives this conversation together
            // with the window flag.
            conversation.setUserId(getUserId());
            setUnread2Zero(conversation, isWindowOpend);

            // Posted whether or not the window is open.
            BizRxBus.getDefault().post(new BizMtNotice(
                    MTBIZTYPE.UNKNOWN,
                    new MessageModel(302)));
            /**
             * 关闭窗口时手动触发会话排序
             */
            if (!isWindowOpend()){
                logger.v("关闭会话触发排序：");
                // The shared list held by MTCoreData is sorted in place and then handed to
                // iMidBizNotice when one is set.
                AllConversationInfoModel allConversationInfoModel = MTCoreData.getDefault().getAllConversationInfoModel();
                allConversationInfoModel.sort(null);
                if (iMidBizNotice != null) {
                    iMidBizNotice.onPostAllConversions(allConversationInfoModel);
                }
            }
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

    /**
     * Resends a timed-out request keyed by its old cliSeqId. Unlike doRequest, it uses the current
     * time as the read time, and it only sends: the conversation, the LastTimestamp table and the
     * unread count are left untouched.
     */
    @Override
    public void redoRequest(String cliSeqId, Conversation conversation) {
        Messages.MessageHasBeenReadReq.Builder builder = Messages.MessageHasBeenReadReq.newBuilder();
        builder.setTimestamp(TimeUtil.now());

        builder.setReqId(0);
        builder.setIsOpen(isWindowOpend);
        builder.setTargetId(conversation.getRecentId());
        builder.setType(Messages.RecentContactType.valueOf(conversation.getRecentContactType().intValue()));
        // A return of -1 means nothing was sent, and the pending record then stays under the old
        // key.
        int cliSeqId1 = asynSend(MTCmd.REQ_MSGHASBEENREAD.getValue(), builder.build());
        //删除旧的cliSeqId,重新放入一个新的记录
        if (cliSeqId1 != -1) {
            // The pending record is moved rather than copied: it is removed under the old sequence
            // key and registered under the key of the resent request.
            AsynContent asynContent = AsynTimeoutChecker.getDefault().removeContent(cliSeqId);
            AsynTimeoutChecker.getDefault().addAsynContent(IdGenerator.toSeqKey(cliSeqId1), asynContent);
        }
    }

}
