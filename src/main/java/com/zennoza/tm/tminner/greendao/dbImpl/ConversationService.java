/*
 * Stores the user's recent-contact rows through greenDAO. Writes follow a
 * look-up-then-insertOrReplace pattern: the stored row matching the key fields absorbs the
 * incoming data and is written back under its own id, so each key keeps a single row. Ordinary
 * entries are keyed by user, contact id and contact type. updateByContactType keys by user and
 * type alone. The list reset deletes all of the user's rows and inserts fresh copies taken from
 * the models.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel;
import com.zennoza.tm.tminner.greendao.dbInf.IConversationService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.Conversation;
import greendao.gen.ConversationDao;
import greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

import commonutil.StringUtils2;

/**
 * The user's recent contacts: one row per user, contact id and contact type.
 */
public class ConversationService implements IConversationService {
    ConversationDao dao = null;

    public ConversationService(DaoSession session) {
        dao = session.getConversationDao();
    }

    @Override
    public Conversation isExitChatContact(String userId, String recentId, Integer recentContactType) {
        // Finds the row by user, contact id and contact type. limit(1) returns the first row if
        // several match, and null if none do.
        List<Conversation> list = dao.queryBuilder().where(ConversationDao.Properties.UserId.eq(userId),
                ConversationDao.Properties.RecentId.eq(recentId),
                ConversationDao.Properties.RecentContactType.eq(recentContactType)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The user's single row of this contact type (the verification entry), or null.
     */
    @Override
    public Conversation isExitVerilicationContact(String userId, Integer recentContactType) {
        // The contact id is ignored, so when a type has several rows this returns whichever row
        // the query yields first.
        List<Conversation> list = dao.queryBuilder().where(ConversationDao.Properties.UserId.eq(userId),
                ConversationDao.Properties.RecentContactType.eq(recentContactType)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Conversation> getAll(String userId) {
        return dao.queryBuilder().where(ConversationDao.Properties.UserId.eq(userId)).list();
    }

    @Override
    public List<Conversation> getAllByType(String userId, Integer recentContactType) {
        // Unlike isExitVerilicationContact, this returns every row of the type.
        return dao.queryBuilder().where(ConversationDao.Properties.UserId.eq(userId),
                ConversationDao.Properties.RecentContactType.eq(recentContactType)).list();
    }

    /**
     * Merges into the row of the same user, contact id and type, or inserts.
     */
    @Override
    public void addOrUpdate(Conversation conversation) {
        Conversation old = isExitChatContact(conversation.getUserId(), conversation.getRecentId(),
                conversation.getRecentContactType());
        if (StringUtils2.isNotNull(old)) {
            // The stored row is what gets written, so insertOrReplace reuses its primary key and
            // replaces the row instead of adding a duplicate.
            AccountConverter.copyFields(conversation, old);
            conversation = old;
        }
        dao.insertOrReplace(conversation);
    }

    @Override
    public void updateByConversion(Conversation conversation) {
        // Same as addOrUpdate, including inserting a new row when nothing matches.
        addOrUpdate(conversation);
    }

    /**
     * Merges into the user's row of the same contact type, whatever its contact id.
     */
    @Override
    public void updateByContactType(Conversation conversation) {
        // Because the match ignores the contact id, an incoming row with a different contact id
        // still overwrites the user's existing row of that type.
        Conversation old = isExitVerilicationContact(conversation.getUserId(), conversation.getRecentContactType());
        if (StringUtils2.isNotNull(old)) {
            AccountConverter.copyFields(conversation, old);
            conversation = old;
        }
        dao.insertOrReplace(conversation);
    }

    @Override
    public void deleteOne(Conversation conversation) {
        // A null argument is a no-op.
        if (conversation == null) {
            return;
        }
        // A conversation that has an id is deleted by that id. Otherwise the stored row is looked
        // up by user, contact id and type, and nothing happens if there is none.
        Conversation old = conversation.getId() != null ? conversation
                : isExitChatContact(conversation.getUserId(), conversation.getRecentId(), conversation.getRecentContactType());
        if (old != null) {
            dao.delete(old);
        }
    }

    /**
     * Replaces the user's stored conversations with the ones the models hold.
     */
    @Override
    public void resetRecentContractByViemModelList(String userId, List<ConversationInfoModel> models) {
        List<Conversation> conversations = new ArrayList<>();
        for (ConversationInfoModel model : models) {
            // Models without a conversation are skipped, so they leave no row behind after the
            // reset.
            if (model.getConversation() != null) {
                conversations.add(model.getConversation());
            }
        }
        // This deletes every row of the user. An empty model list therefore leaves the user with
        // no stored conversations.
        dao.queryBuilder().where(ConversationDao.Properties.UserId.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses the identity cache, and detachAll drops the cached entities so
        // the deleted rows are not served from memory.
        dao.detachAll();
        for (Conversation conversation : conversations) {
            // Clearing the ids lets insertInTx assign new keys instead of writing back ids from
            // the deleted rows. This changes the Conversation objects held by the caller's models.
            conversation.setId(null);
        }
        dao.insertInTx(conversations);
    }
}
