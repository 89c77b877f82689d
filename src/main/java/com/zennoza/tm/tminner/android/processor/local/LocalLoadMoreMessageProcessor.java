/*
 * Loads one older page of locally stored messages for a conversation, up to 20 rows before a
 * timestamp, on the CmdWorker. The contact type picks the table: 0 for person, 1 for group, 3 for
 * official account, 4 for device. Any other type does nothing. Every branch reverses the row order
 * and turns each row into a MessageInfo. The list goes into a one-entry map keyed by conversation
 * id and is wrapped in a MessageModel with code 106, or 801 for official accounts. That model is
 * cached in MTCoreData and then posted on BizRxBus.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.repository.MessageRepository;

import greendao.gen.DeviceMessage;
import greendao.gen.GroupMessageDB;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.PersonMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 加载更多本地消息；基于分页的时间戳
 */

public class LocalLoadMoreMessageProcessor extends AbstractProcessor<LoadMessage,Void>{

    /**
     * The caller gets super.doRequest's result at once; the messages arrive later on the bus.
     */
    @Override
    public Void doRequest(final LoadMessage loadMessage) {
        // A null request schedules no work at all.
        if(loadMessage == null)
            return super.doRequest(loadMessage);
        // All database reads and conversions happen inside this runnable, off the calling thread.
        CmdWorker.runnable(
                new Runnable() {
                    @Override
                    public void run() {
                        if(loadMessage.getContactType() == 0){
                            List<PersonMessage> personMessageList;
                            // Page size is fixed at 20; the conversation is picked by recentId and
                            // the page boundary by timeStamp.
                            personMessageList = personMsgDb().getMessagesByTime(loadMessage.getUserId(),loadMessage.getRecentId(),loadMessage.getTimeStamp(), 20);
                            // A null query result counts as empty, so an empty page is still
                            // cached and posted, letting listeners see that no more messages
                            // exist.
                            if(personMessageList == null)
                                personMessageList = new ArrayList<>();

                            List<MessageInfo> messageInfoList = new ArrayList<>();
                            // Rows are walked from last to first, so rows [A, B, C] become [C, B,
                            // A] in the published list.
                            for (int i = personMessageList.size() - 1; i >= 0 ;i--){
                                PersonMessage personMessage = personMessageList.get(i);
                                MessageInfo messageInfo = new MessageInfo();
                                messageInfo.parseFrom(personMessage);
                                messageInfoList.add(messageInfo);
                            }
                            // Only the person branch fills in translated content; group, official
                            // and device pages are published untranslated.
                            messageInfoList = MessageRepository.INSTANCE.fillTranslatedMessages(messageInfoList);
                            Map<String, List<MessageInfo>> messages = new HashMap<>();
                            messages.put(loadMessage.getRecentId(),messageInfoList);
                            // Code 106 marks a load-more page; the search processor uses 1067 for
                            // its results.
                            MessageModel messageModel = new MessageModel(messages,106);
                            //缓存
                            MTCoreData.getDefault().setMessageModel(messageModel);
                            //提交
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,MTCoreData.getDefault().getMessageModel()));
                        }else if(loadMessage.getContactType() == 1){
                            List<GroupMessageDB> groupMessages;
                            // Same paging as the person branch but read from the group message
                            // table.
                            groupMessages = groupMsgDb().getGroupMessagesByTime(loadMessage.getUserId(), loadMessage.getRecentId(), loadMessage.getTimeStamp(), 20);

                            if(groupMessages == null)
                                groupMessages = new ArrayList<>();

                            List<MessageInfo> messageInfoList = new ArrayList<>();
                            for (int i = groupMessages.size() - 1; i >= 0 ;i--){
                                GroupMessageDB groupMessage = groupMessages.get(i);
                                MessageInfo messageInfo = new MessageInfo();
                                messageInfo.parseFrom(groupMessage);
                                messageInfoList.add(messageInfo);
                            }
                            Map<String, List<MessageInfo>> messages = new HashMap<>();
                            messages.put(loadMessage.getRecentId(),messageInfoList);
                            MessageModel messageModel = new MessageModel(messages,106);
                            //缓存
                            MTCoreData.getDefault().setMessageModel(messageModel);
                            //提交
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN,MTCoreData.getDefault().getMessageModel()));
                        }else if(loadMessage.getContactType() == 3) {
                            List<OfficialAccountMsg> officialMsgList;
                            // Official-account rows use the same 20-row window but are published
                            // under code 801.
                            officialMsgList = officialMsgDb().getOfficialMsgByTime(loadMessage.getUserId(), loadMessage.getRecentId(), loadMessage.getTimeStamp(), 20);
                            if (officialMsgList == null)
                                officialMsgList = new ArrayList<>();

                            List<MessageInfo> messageInfoList = new ArrayList<>();
                            for (int i = officialMsgList.size() - 1; i >= 0; i--) {
                                OfficialAccountMsg officialAccountMsg = officialMsgList.get(i);
                                MessageInfo messageInfo = new MessageInfo();
                                messageInfo.parseFrom(officialAccountMsg);
                                messageInfoList.add(messageInfo);
                            }
                            Map<String, List<MessageInfo>> messages = new HashMap<>();
                            messages.put(loadMessage.getRecentId(), messageInfoList);
                            MessageModel messageModel = new MessageModel(messages, 801);
                            //缓存
                            MTCoreData.getDefault().setMessageModel(messageModel);
                            //提交
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
                        }else if(loadMessage.getContactType() == 4){
                            // The device query takes no conversation id, only the user id and
                            // timestamp.
                            List<DeviceMessage> deviceMessages = DBHelper.getDefault().getDeviceMessageService().getMessagesByTime(loadMessage.getUserId(),loadMessage.getTimeStamp(),20);
                            if(deviceMessages == null)
                                deviceMessages = new ArrayList<>();

                            List<MessageInfo> messageInfoList = new ArrayList<>();
                            for (int i = deviceMessages.size() - 1; i >= 0 ;i--){
                                DeviceMessage deviceMessage = deviceMessages.get(i);
                                MessageInfo messageInfo = new MessageInfo();
                                messageInfo.parseFrom(deviceMessage);
                                messageInfoList.add(messageInfo);
                            }
                            Map<String, List<MessageInfo>> messages = new HashMap<>();
                            // Device pages are keyed by getUserId() rather than the request's
                            // recentId, matching the device conversation whose id is the user id.
                            messages.put(getUserId(), messageInfoList);
                            MessageModel messageModel = new MessageModel(messages, 106);
                            //缓存
                            MTCoreData.getDefault().setMessageModel(messageModel);
                            //提交
                            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
                        }
                    }
                }
        );
        // Reached as soon as the runnable is queued; the load may still be running.
        return super.doRequest(loadMessage);
    }
}
