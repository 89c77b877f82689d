/*
 * Turns a last-chat-time reply into LastTimestamp rows. Each row holds the current user, the type
 * number, the timestamp and the target id. A worker task upserts the rows into the timestamp store
 * and then writes one more row of type 10007 stamped with the current time. A private helper
 * recomputes unread counts for the cached conversations, using each conversation's stored
 * last-read time as the cut-off.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import android.util.Log;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import greendao.gen.Conversation;
import greendao.gen.LastTimestamp;

import com.prirator.frame.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

public class RspGetLastChatTimeProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Counts the replies this instance has received; the count only feeds the log line and is
     * never reset.
     */
    private int conut = 0;

    /**
     * The runnable captures the list and writes it later, on whatever thread CmdWorker runs it, so
     * the caller must not change the list after this call.
     */
    private void asynDump2Db(final List<LastTimestamp> timestamps) {
        CmdWorker.runnable(new Runnable() {
            // Instrumentation handle used by the preRunMethod/sufRunMethod pair; transient keeps
            // it out of serialization.
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                for (LastTimestamp lastTimestamp : timestamps) {
                    lastTimestampDb().addOrUpdate(lastTimestamp);
                }
                // After all the per-contact rows, one extra type-10007 row without a contact id
                // records the time this batch was stored. Because it is written last, its time is
                // at or after every write in the batch.
                LastTimestamp timestamp = new LastTimestamp();
                timestamp.setType(10007L);
                timestamp.setUserId(getUserId());
                timestamp.setTimestamp(TimeUtil.now());
                lastTimestampDb().addOrUpdate(timestamp);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * 更新会话未读
     */
    private void updateConversationUnread() {
        // Works on the in-memory conversation cache; if the cache is absent, nothing is updated.
        AllConversationInfoModel conversationInfoModel = MTCoreData.getDefault().getAllConversationInfoModel();
        if(StringUtils2.isEmpty(conversationInfoModel)){
            return;
        }
        if(!StringUtils2.isEmpty(conversationInfoModel.getConversationList())
                && conversationInfoModel.getConversationList().size()>0){
            for(ConversationInfoModel conversationInfo:conversationInfoModel.getConversationList()){
                Conversation conversation = conversationInfo.getConversation();
                Integer chatType =conversation.getRecentContactType();
                //从数据库取最后阅读时间
                long lastTimestamp = lastTimestampDb().getDataTimestamp(conversation.getUserId(),conversation.getRecentId(),chatType.intValue());
                // Type 0 counts from the person-message store and type 1 from the group store; any
                // other type keeps its previous unread value.
                if(chatType.equals(0)) {
                    int unReadCount = personMsgDb().unReadCount(conversation.getUserId(), conversation.getRecentId(), lastTimestamp);
                    conversationInfo.setUnread(unReadCount);
                }else if(chatType.equals(1)){
                    int unReadCount = groupMsgDb().unreadCount(conversation.getUserId(), conversation.getRecentId(), lastTimestamp);
                    conversationInfo.setUnread(unReadCount);
                }
            }
        }
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable{
        try {
            // Incremented before parsing, so a body that fails to parse is still counted.
            conut = conut + 1;
            String countString = Integer.toString(conut);
            Log.e("获取最后阅读时间", countString);
            Messages.GetLastChatTimeRsp rsp = Messages.GetLastChatTimeRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);

            List<LastTimestamp> lastTimestamps = new ArrayList<>();
            LastTimestamp _timestamp;
            // Even an empty list schedules the worker, so the 10007 row is written when the reply
            // has no entries.
            for (Messages.LastChatTime chatTime : rsp.getLastChatTimeList()) {
                _timestamp = new LastTimestamp();
                _timestamp.setUserId(getUserId());
                _timestamp.setType(chatTime.getType().getNumber());
                _timestamp.setTimestamp(chatTime.getTimestamp());
                _timestamp.setContactId(chatTime.getTargetId());
                lastTimestamps.add(_timestamp);
            }
            asynDump2Db(lastTimestamps);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }

}
