/*
 * Runs on the user id it is given, not on the logged-in user. Each stored conversation row is
 * wrapped in a new ConversationInfoModel and handed to the LOCAL_REFRESHCONVERSATION processor,
 * which fills in that model before it joins the shared AllConversationInfoModel. The list is
 * sorted once at the end. It then goes to iMidBizNotice, and a MessageModel with code 1053 is
 * posted on BizRxBus.
 */
package com.zennoza.tm.tminner.android.processor.local;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContactTypes;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

import greendao.gen.Conversation;

/**
 * Loads the user's stored conversations (with last message and unread count) into the
 * conversation list, before or without the server's list, and hands the list to the listeners.
 */
public class LocalConversationProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String userId) {
        // Runs first so that iMidBizNotice holds the sink registered now, which the call below
        // uses; its null result is what this method returns.
        Void result = super.doRequest(userId);
        try {
            List<Conversation> rows = conversationDb().getAll(userId);
            AllConversationInfoModel all = MTCoreData.getDefault().getAllConversationInfoModel();
            for (Conversation row : rows) {
                ConversationInfoModel model = new ConversationInfoModel();
                model.setConversation(row);
                // Runs on this thread, so the model already holds its last message and unread
                // count when it is added and sorted.
                MTCmd.LOCAL_REFRESHCONVERSATION.getProcessor().doRequest(model);
                all.addConversation(model);
            }
            all.sort(null);
            // Set even when the store held no rows, so an empty store still counts as loaded.
            ContactTypes.localDataLoaded = true;
            logger.v("local conversations: " + rows.size());
            if (iMidBizNotice != null) {
                iMidBizNotice.onPostAllConversions(all);
            }
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1053)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return result;
    }
}
