/*
 * Keeps recent group messages for the conversation list. addOrUpdate finds the stored row with the
 * same user and server message id and reuses its primary key, so insertOrReplace overwrites that
 * row, and insertOrReplaceTx runs this for each message inside one session transaction. The reads
 * count unread messages and fetch the second newest one. The deletes clear either one conversation
 * or every other user's rows, and each is followed by detachAll.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.ILastGroupMessageService;

import greendao.gen.DaoSession;
import greendao.gen.LastGroupMessage;
import greendao.gen.LastGroupMessageDao;

import java.util.List;

/**
 * The recent group messages kept for the conversation list, one row per user and server
 * message id.
 */
public class LastGroupMessageService implements ILastGroupMessageService {
    LastGroupMessageDao dao = null;

    public LastGroupMessageService(DaoSession session) {
        dao = session.getLastGroupMessageDao();
    }

    private LastGroupMessage find(String userId, String svrMsgId) {
        List<LastGroupMessage> list = dao.queryBuilder().where(LastGroupMessageDao.Properties.UserId.eq(userId),
                LastGroupMessageDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the row of the same user and message id, or inserts.
     */
    @Override
    public void addOrUpdate(LastGroupMessage message) {
        LastGroupMessage old = find(message.getUserId(), message.getSvrMsgId());
        message.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(message);
    }

    @Override
    public void insertOrReplaceTx(final List<LastGroupMessage> messages) {
        // Each lookup sees rows written earlier in the same transaction, so two entries with one
        // server message id end as a single row holding the later entry. An exception rolls the
        // whole batch back.
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (LastGroupMessage message : messages) {
                    addOrUpdate(message);
                }
            }
        });
    }

    /**
     * Messages others sent to the group after timestamp.
     */
    @Override
    public int getUnReadMsgCountByGroupId(String userId, String groupId, long timestamp) {
        // Counts only strictly later timestamps and leaves out rows this user sent. Rows whose
        // GroupUserId is null are not counted either, since a SQL inequality with NULL is never
        // true.
        return (int) dao.queryBuilder().where(LastGroupMessageDao.Properties.UserId.eq(userId),
                LastGroupMessageDao.Properties.GroupId.eq(groupId),
                LastGroupMessageDao.Properties.GroupUserId.notEq(userId),
                LastGroupMessageDao.Properties.Timestamp.gt(timestamp)).count();
    }

    /**
     * The conversation's second newest message, or null.
     */
    @Override
    public LastGroupMessage getLastSecondGroupMessage(String userId, String groupId) {
        List<LastGroupMessage> list = dao.queryBuilder().where(LastGroupMessageDao.Properties.UserId.eq(userId),
                LastGroupMessageDao.Properties.GroupId.eq(groupId))
                .orderDesc(LastGroupMessageDao.Properties.Timestamp).offset(1).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Drops the kept messages of a conversation that was removed.
     */
    @Override
    public void deleteLastMsgHasGoneConverstation(String userId, String groupId) {
        dao.queryBuilder().where(LastGroupMessageDao.Properties.UserId.eq(userId),
                LastGroupMessageDao.Properties.GroupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /**
     * Keeps only this user's rows.
     */
    @Override
    public void deleteOtherUserGroupMsg(String userId) {
        // Removes the rows of every user except this one; rows with a null UserId stay, because
        // notEq never matches NULL.
        dao.queryBuilder().where(LastGroupMessageDao.Properties.UserId.notEq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
