/*
 * Declares the storage contract for a user's conversation list: lookups by recent id and contact
 * type, listing all or by type, saving, updating by conversation or by contact type, deleting one,
 * and resetting the list from ConversationInfoModel objects.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import greendao.gen.Conversation;
import java.util.List;

/**
 * Storage operations of ConversationService.
 */
public interface IConversationService {

    /**
     * Returns a Conversation, not a boolean, despite the name.
     */
    Conversation isExitChatContact(String userId, String recentId, Integer recentContactType);

    Conversation isExitVerilicationContact(String userId, Integer recentContactType);

    List<Conversation> getAll(String userId);

    List<Conversation> getAllByType(String userId, Integer recentContactType);

    void addOrUpdate(Conversation conversation);

    void updateByConversion(Conversation conversation);

    void updateByContactType(Conversation conversation);

    void deleteOne(Conversation conversation);

    void resetRecentContractByViemModelList(String userId, List<ConversationInfoModel> models);
}
