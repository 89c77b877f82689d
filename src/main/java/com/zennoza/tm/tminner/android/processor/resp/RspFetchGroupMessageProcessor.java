/*
 * Handles one page of a single group's messages and writes them on the calling thread. onMessage
 * parses the response and, when more pages remain, moves the group's before-timestamp and clears
 * its fetch state. It re-requests only while logged in with auto fetch enabled, then converts
 * shown messages and advances the group's cached last message. Its finally block always calls
 * asynDump2Db, which saves messages and last-message rows, tells the fetch monitor the outcome
 * and, on a final page, records the group's fetch time.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.local.LocalFetchMessageMonitorProcessor;
import com.zennoza.tm.tminner.android.processor.req.ReqFetchMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupMessageDB;
import greendao.gen.LastGroupMessage;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

public class RspFetchGroupMessageProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
    /**
     * Runs synchronously despite the name: bulk insert, id registration, last-message rows,
     * monitor callback, then the timestamp, in that order.
     */
    private void asynDump2Db(final List<GroupMessageDB> msgList, final boolean hasMore, String data) {
        groupMsgDb().insertOrReplaceTX(msgList);
        List<LastGroupMessage> lastGroupMessages = new ArrayList<>();
        for (GroupMessageDB message : msgList) {
            // The id map is used like a set; each server message id is stored with a null value.
            MTDtManager.getDefault().getGroupMsgIds().put(message.getSvrMsgId(), null);
            lastGroupMessages.add(MessageConverter.toLastGroupMessage(message));
        }
        lastGroupMessageDb().insertOrReplaceTx(lastGroupMessages);
        logger.debug("插入群离线消息" + data);
        ((LocalFetchMessageMonitorProcessor) MTCmd.LOCAL_FETCHMESSAGEMONITOR.getProcessor())
                .onFetchResp(Messages.RecentContactType.GROUP, data, hasMore);
        // Only a final page records the time, keyed by the group id passed in.
        if (!hasMore) {
            updateFetchGroupMessageTimestamp(TimeUtil.now(), data);
        }
    }

    /**
     * Stores ts as a type 10101 LastTimestamp row whose contact id is the group id; the
     * conversation lookups after it only return, and any Throwable is logged and swallowed.
     */
    private void updateFetchGroupMessageTimestamp(long ts, String froupId) {
        try {
            LastTimestamp lastTimestamp = new LastTimestamp();
            lastTimestamp.setContactId(froupId);
            lastTimestamp.setTimestamp(ts);
            lastTimestamp.setUserId(getUserId());
            lastTimestamp.setType(10101L);
            lastTimestampDb().addOrUpdate(lastTimestamp);

            AllConversationInfoModel conversationInfoModel = MTCoreData.getDefault().getAllConversationInfoModel();
            if (StringUtils2.isEmpty(conversationInfoModel)) {
                return;
            }
            if (StringUtils2.isEmpty(conversationInfoModel.getConversationList())) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            logger.logThrowable(e);
        }
    }
    @Override
    public void onMessage(final TMProtocol tmMsg) throws Throwable {
        // Declared outside the try so the finally block saves whatever was converted before an
        // exception.
        final List<GroupMessageDB> msgList = new ArrayList<>();
        {
            // If parsing throws, the finally block still runs, with an empty list, a blank group
            // id and hasMore false.
            Boolean isHasMore = false;
            String data = "";
            try {
                Messages.FetchGroupMessageRsp rsp = Messages.FetchGroupMessageRsp.parseFrom(tmMsg.getBody());
                printReceived(tmMsg.getHead(), rsp);
                isHasMore = rsp.getHasMore();
                data = rsp.getGroupId();
                if (StringUtils2.isBlank(data)) {
                    // Returning here still runs the finally block, which passes an empty list and
                    // the blank id.
                    return;
                }
                if (rsp.getGroupMessageCount() > 0) {
                    Messages.GroupMessage last = rsp.getGroupMessage(rsp.getGroupMessageCount() - 1);
                    long ts = last.getTimestamp();
                    if (isHasMore) {
                        ReqFetchMessageProcessor fetchMessage =
                                (ReqFetchMessageProcessor) MTCmd.REQ_FETCHMESSAGES.getProcessor();
                        // The before-timestamp is the last message's own timestamp, with no
                        // offset.
                        fetchMessage.updateFetchBeforeTimestamp(data, ts);

                        MessageConverter.clearFetchState(data, 1);
                    }

                    // Without login status of at least 1 and auto fetch enabled, the timestamp
                    // moves but no request is sent.
                    if (isHasMore
                            && MTDtManager.getDefault().getLoginStatus() >= 1
                            && MTDtManager.getDefault().getSdkConfig().autoFetchEnabled) {
                        CmdWorker.doRequest(MTCmd.REQ_FETCHMESSAGES.getProcessor(), data);
                    }
                    boolean isNeedUpdateConversation = false;
                    for (Messages.GroupMessage message : rsp.getGroupMessageList()) {
                        if (!isMessageNeedShow(Messages.RecentContactType.GROUP, message.getMsgType().getNumber())) {
                            continue;
                        }
                        GroupMessageDB messageDB = new GroupMessageDB();
                        Pb2DbBean.toGroupMessage(messageDB, message);
                        messageDB.setUserId(getUserId());
                        msgList.add(messageDB);
                        // After one setLastMsg returns true, later messages are only stored: with
                        // a cached latest of 150 and messages at 100, 200 and 300, 100 is skipped,
                        // 200 updates, and 300 is never checked.
                        if(isNeedUpdateConversation || StringUtils2.isBlank(messageDB.getGroupId())){
                            continue;
                        }

                        MessageInfo messageInfo = new MessageInfo();
                        messageInfo.parseFrom(messageDB);
                        MessageInfo lastestInfo = MTDtManager.getDefault().lastestMessage(messageDB.getGroupId(), 1);
                        // Only strictly older messages are skipped; equal timestamps proceed.
                        if (lastestInfo != null && messageInfo.getTimestamp() < lastestInfo.getTimestamp()) {
                            continue;
                        }
                        isNeedUpdateConversation = MTDtManager.getDefault().setLastMsg(messageDB.getGroupId(), messageInfo, 1);
                    }
                    if (isNeedUpdateConversation && !MTDtManager.getDefault().isInLogining()) {
                        // The refresh reads the latest message for the response group id, not each
                        // row's own group id.
                        MessageInfo messageInfo = MTDtManager.getDefault().lastestMessage(data, 1);
                        ConversationInfoModel single = updateConversation(messageInfo, true);
                        if (StringUtils2.isNotNull(single) && !single.isWindowOpend()) {
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(302)));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.logException(e);
            } finally {
                logger.debug("asynDump2Db"+data);
                asynDump2Db(msgList,isHasMore,data);
            }
        }
    }
}
