/*
 * Runs a local message search for one conversation over a time range on the CmdWorker. Contact
 * type 0 reads person messages and type 1 reads group messages; any other type does nothing. Rows
 * keep the order the query returns them in, unlike load-more, which reverses them. The results are
 * wrapped in a MessageModel with code 1067, keyed by the conversation's recentId, cached in
 * MTCoreData and then posted on BizRxBus.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadSearchMessage;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;

import greendao.gen.GroupMessageDB;
import greendao.gen.PersonMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现搜索消息功能
 */

public class LocalLoadSearchMessageProcessor extends AbstractProcessor<LoadSearchMessage, Void> {

    /**
     * Returns super.doRequest's result at once; results arrive later on the bus.
     */
    @Override
    public Void doRequest(final LoadSearchMessage loadSearchMessage) {
        // A null request schedules nothing.
        if (loadSearchMessage == null)
            return super.doRequest(loadSearchMessage);
        CmdWorker.runnable(
                new Runnable() {
                    @Override
                    public void run() {
                        if (loadSearchMessage.getContactType() == 0) {
                            List<PersonMessage> messageList;
                            // The range is bounded by startTime and endTime with no row limit, so
                            // every matching message in the window is loaded.
                            messageList = personMsgDb().getPersonBtwMsg(loadSearchMessage.getUserId(),
                                    loadSearchMessage.getRecentId(), loadSearchMessage.getStartTime(), loadSearchMessage.getEndTime());

                            // A null result becomes empty, so a search with no hits still posts an
                            // empty list under the conversation id.
                            if (messageList == null)
                                messageList = new ArrayList<>();

                            List<MessageInfo> messageInfoList = new ArrayList<>();
                            // Forward iteration keeps the DAO's order.
                            for (int i = 0; i < messageList.size(); i++) {
                                PersonMessage message = messageList.get(i);
                                MessageInfo messageInfo = new MessageInfo();
                                messageInfo.parseFrom(message);
                                messageInfoList.add(messageInfo);
                            }
                            Map<String, List<MessageInfo>> messages = new HashMap<>();
                            messages.put(loadSearchMessage.getRecentId(), messageInfoList);
                            // Code 1067 lets subscribers tell search results apart from load-more
                            // pages, which use 106.
                            MessageModel messageModel = new MessageModel(messages, 1067);
                            //缓存
                            MTCoreData.getDefault().setMessageModel(messageModel);
                            //提交本地数据
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
                        } else if (loadSearchMessage.getContactType() == 1) {
                            List<GroupMessageDB> groupMessages;
                            // The group branch calls a different DAO method but follows the same
                            // range, order and publishing steps.
                            groupMessages = groupMsgDb().getBetweenMessages(loadSearchMessage.getUserId(), loadSearchMessage.getRecentId(), loadSearchMessage.getStartTime(), loadSearchMessage.getEndTime());

                            if (groupMessages == null)
                                groupMessages = new ArrayList<>();

                            List<MessageInfo> messageInfoList = new ArrayList<>();
                            for (int i = 0; i < groupMessages.size(); i++) {
                                GroupMessageDB groupMessage = groupMessages.get(i);
                                MessageInfo messageInfo = new MessageInfo();
                                messageInfo.parseFrom(groupMessage);
                                messageInfoList.add(messageInfo);
                            }
                            Map<String, List<MessageInfo>> messages = new HashMap<>();
                            messages.put(loadSearchMessage.getRecentId(), messageInfoList);
                            MessageModel messageModel = new MessageModel(messages, 1067);
                            //缓存
                            MTCoreData.getDefault().setMessageModel(messageModel);
                            //提交本地数据
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
                        }
                    }
                }
        );
        // Reached right after queuing, before the search has run.
        return super.doRequest(loadSearchMessage);
    }
}
