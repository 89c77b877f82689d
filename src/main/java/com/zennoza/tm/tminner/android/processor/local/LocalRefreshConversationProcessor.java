/*
 * Fills one ConversationInfoModel in place; the conversation loader calls it for each stored row.
 * The last message comes from the MTDtManager cache. On a cache miss, a person conversation (type
 * 0) or an official account conversation (type 3) reads its newest stored row, converts it to a
 * MessageInfo and puts it in the cache. The unread count then counts the messages after the stored
 * last-read timestamp, taken from the table for the type: 0 person, 1 group, 3 official account.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import com.prirator.frame.common.util.Logger2;

import greendao.gen.Conversation;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.PersonMessage;

/**
 * Fills a conversation model from the local store: its last message (the cached one, else the
 * newest stored person or official account message) and its unread count since the last-read
 * time.
 */
public class LocalRefreshConversationProcessor extends AbstractProcessor<ConversationInfoModel, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(ConversationInfoModel model) {
        try {
            Conversation conversation = model == null ? null : model.getConversation();
            // A null model, conversation or contact type leaves the model unchanged and goes
            // straight to the base call.
            if (conversation == null || conversation.getRecentContactType() == null) {
                return super.doRequest(model);
            }
            String userId = getUserId();
            String recentId = conversation.getRecentId();
            int type = conversation.getRecentContactType();
            // A group conversation (type 1) gets a last message only from this cache, because no
            // stored-row fallback exists for it below.
            MessageInfo last = MTDtManager.getDefault().lastestMessage(recentId, type);
            if (last == null) {
                if (type == 0) {
                    PersonMessage message = personMsgDb().getLastMessageForExternal(userId, recentId);
                    if (message != null) {
                        last = Pb2DbBean.friendDBToMesssageVM(message);
                    }
                } else if (type == 3) {
                    OfficialAccountMsg message = officialMsgDb().getLastOfficialMsg(userId, recentId);
                    if (message != null) {
                        last = Pb2DbBean.officialDBToMesssageVM(message);
                    }
                }
                // Caching the converted row means later refreshes of this conversation find it in
                // the cache and skip the database read.
                if (last != null) {
                    MTDtManager.getDefault().setLastMsg(recentId, last, type);
                }
            }
            if (last != null) {
                model.setConversationMessage(last);
            }
            // Read for every type, but a type other than 0, 1 and 3 gets no unread count set and
            // keeps its previous value.
            long lastRead = lastTimestampDb().getDataTimestamp(userId, recentId, type);
            if (type == 0) {
                model.setUnread(lastPersonMessageDb().getUnreadCountByUserId(userId, recentId, lastRead));
            } else if (type == 1) {
                model.setUnread(lastGroupMessageDb().getUnReadMsgCountByGroupId(userId, recentId, lastRead));
            } else if (type == 3) {
                model.setUnread(officialMsgDb().unreadCount(userId, recentId, lastRead));
            }
        } catch (Exception e) {
            // A failure keeps whatever was already set on the model; the base call below still
            // runs.
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(model);
    }
}
