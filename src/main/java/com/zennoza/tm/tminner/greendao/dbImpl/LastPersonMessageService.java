/*
 * Keeps recent one-to-one messages for the conversation list, one row per user and server message
 * id. addOrUpdate reuses the key of the matching row so that insertOrReplace overwrites it,
 * insertOrReplaceTX batches that in one transaction, and updateMsgReadStatus edits a stored row in
 * place. The reads count unread messages and find the second newest in a conversation. The deletes
 * clear one friend's conversation, other users' rows, or the whole table.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.ILastPersonMessageService;

import greendao.gen.DaoSession;
import greendao.gen.LastPersonMessage;
import greendao.gen.LastPersonMessageDao;

import java.util.List;

/**
 * The recent one-to-one messages kept for the conversation list, one row per user and server
 * message id.
 */
public class LastPersonMessageService implements ILastPersonMessageService {
    LastPersonMessageDao dao = null;

    public LastPersonMessageService(DaoSession session) {
        dao = session.getLastPersonMessageDao();
    }

    private LastPersonMessage find(String userId, String svrMsgId) {
        List<LastPersonMessage> list = dao.queryBuilder().where(LastPersonMessageDao.Properties.UserId.eq(userId),
                LastPersonMessageDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the row of the same user and message id, or inserts.
     */
    @Override
    public void addOrUpdate(LastPersonMessage message) {
        LastPersonMessage old = find(message.getUserId(), message.getSvrMsgId());
        message.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(message);
    }

    @Override
    public void insertOrReplaceTX(final List<LastPersonMessage> messages) {
        // Each lookup sees rows written earlier in this transaction, so duplicate server ids in
        // the list collapse into one row holding the later entry, and an exception rolls back the
        // whole list.
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (LastPersonMessage message : messages) {
                    addOrUpdate(message);
                }
            }
        });
    }

    @Override
    public void updateMsgReadStatus(String userId, String svrMsgId, int readStatus) {
        LastPersonMessage message = find(userId, svrMsgId);
        // Nothing is written when the message is not stored, so a read status never creates a row.
        if (message != null) {
            message.setReadStatus(readStatus);
            dao.update(message);
        }
    }

    /**
     * Messages the friend sent the user after timestamp.
     */
    @Override
    public int getUnreadCountByUserId(String userId, String friendUid, long timestamp) {
        // A row counts only if FriendUid is the friend, ToUserId is this user and its timestamp is
        // strictly greater, so messages the user sent to the friend are not counted.
        return (int) dao.queryBuilder().where(LastPersonMessageDao.Properties.UserId.eq(userId),
                LastPersonMessageDao.Properties.FriendUid.eq(friendUid),
                LastPersonMessageDao.Properties.ToUserId.eq(userId),
                LastPersonMessageDao.Properties.Timestamp.gt(timestamp)).count();
    }

    /**
     * The conversation's second newest message, or null.
     */
    @Override
    public LastPersonMessage getLastSecondMessage(String userId, String friendUid) {
        // The OR matches rows where either FriendUid or ToUserId is the friend, so both directions
        // are ranked together. Sorting newest first and skipping one gives the second newest:
        // timestamps 300, 200 and 100 yield the 200 row, and a single row yields null.
        List<LastPersonMessage> list = dao.queryBuilder().where(LastPersonMessageDao.Properties.UserId.eq(userId),
                dao.queryBuilder().or(LastPersonMessageDao.Properties.FriendUid.eq(friendUid),
                        LastPersonMessageDao.Properties.ToUserId.eq(friendUid)))
                .orderDesc(LastPersonMessageDao.Properties.Timestamp).offset(1).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Drops the kept messages of a conversation that was removed.
     */
    @Override
    public void deleteLastMsgHasGoneConverstation(String userId, String friendUid) {
        // Matches on FriendUid only, and detachAll afterwards clears cached entities that the bulk
        // delete left behind.
        dao.queryBuilder().where(LastPersonMessageDao.Properties.UserId.eq(userId),
                LastPersonMessageDao.Properties.FriendUid.eq(friendUid)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /**
     * Keeps only this user's rows.
     */
    @Override
    public void deleteOtherUserPersonMsg(String userId) {
        // Removes the rows of every user except this one; rows with a null UserId stay, because
        // notEq never matches NULL.
        dao.queryBuilder().where(LastPersonMessageDao.Properties.UserId.notEq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    @Override
    public void deleteLastPersonMsg() {
        // Unlike the other deletes, this one has no user filter and empties the table for all
        // users.
        dao.deleteAll();
    }
}
