/*
 * Walks the cached conversation list and requests details for peers not known locally. For contact
 * type 0, it asks for user info when the recent id is not a friend of the conversation's user id.
 * For type 1, it asks for group info when the group store has no record. Each request is handed to
 * another processor looked up through MTCmd.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.AllConversationInfoModel;
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import greendao.gen.Conversation;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class ReqStrangerProcessor extends AbstractMessageProcessor {

        private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Object doRequest(Object o) {

        AllConversationInfoModel allConversation = MTCoreData.getDefault().getAllConversationInfoModel();
        // Nothing is fetched when the cached conversation model or its list is missing or empty.
        if (StringUtils2.isEmpty(allConversation) || StringUtils2.isEmpty(allConversation.getConversationList())) {
            logger.verbose("all conversation is null, needn't do fetch stranger");
            return null;
        }
        for (ConversationInfoModel conversationInfo : allConversation.getConversationList()) {
            Conversation conv = conversationInfo.getConversation();
            // Entries without a Conversation are skipped.
            if (StringUtils2.isEmpty(conv)) continue;
            Integer type = conv.getRecentContactType();
            if (type.equals(0)) {
                // Friendship is checked between the conversation's user id and its recent id, and
                // only non-friends are fetched.
                if (!MTDtManager.getDefault().isFriendShip(conv.getUserId(), conv.getRecentId())) {
                    MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(conv.getRecentId());

                }
            } else if (type.equals(1)) {
                // The group store is looked up by the conversation's user id and recent id; an
                // empty result triggers the group info request.
                if (StringUtils2.isEmpty(groupDb().get(conv.getUserId(),conv.getRecentId()))) {
                    MTCmd.sendProcessor(MTCmd.REQ_GroupInfo).getProcessor().doRequest(conv.getRecentId());
                 }
            }
        }
        return null;
    }
}
