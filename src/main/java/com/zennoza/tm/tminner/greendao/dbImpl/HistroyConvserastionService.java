/*
 * Holds history conversations keyed by user, recent id and recent contact type.
 * resetHistoryRecentContract clears all rows of each user named in the list and then inserts the
 * list. The getters filter by user and, optionally, by type, and getAll returns entries newest
 * timestamp first.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.HistoryConversation;
import greendao.gen.HistoryConversationDao;

import java.util.List;

/**
 * The server's history of recent contacts, kept to restore a conversation's timestamp.
 */
public class HistroyConvserastionService {
    HistoryConversationDao dao = null;

    public HistroyConvserastionService(DaoSession session) {
        dao = session.getHistoryConversationDao();
    }

    /**
     * Returns the first matching entry or null, not a boolean.
     */
    public HistoryConversation isExitHisChatContact(String userId, String recentId, Integer recentContactType) {
        List<HistoryConversation> list = dao.queryBuilder().where(HistoryConversationDao.Properties.UserId.eq(userId),
                HistoryConversationDao.Properties.RecentId.eq(recentId),
                HistoryConversationDao.Properties.RecentContactType.eq(recentContactType)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the stored history of the users in the list with the list.
     */
    public void resetHistoryRecentContract(List<HistoryConversation> conversations) {
        // One delete runs per entry, so three entries for one user issue three deletes, and the
        // later ones remove nothing. Users absent from the list keep their rows, and an empty list
        // changes nothing.
        for (HistoryConversation conversation : conversations) {
            dao.queryBuilder().where(HistoryConversationDao.Properties.UserId.eq(conversation.getUserId())).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        dao.detachAll();
        for (HistoryConversation conversation : conversations) {
            // Clearing the ids makes insertInTx add fresh rows after the deletes instead of
            // reusing keys the entries may carry.
            conversation.setId(null);
        }
        dao.insertInTx(conversations);
    }

    public List<HistoryConversation> getAllByType(String userId, Integer recentContactType) {
        return dao.queryBuilder().where(HistoryConversationDao.Properties.UserId.eq(userId),
                HistoryConversationDao.Properties.RecentContactType.eq(recentContactType)).list();
    }

    /** All the user's history entries, newest first. */
    public List<HistoryConversation> getAll(String userId) {
        return dao.queryBuilder().where(HistoryConversationDao.Properties.UserId.eq(userId))
                .orderDesc(HistoryConversationDao.Properties.Timestamp).list();
    }
}
