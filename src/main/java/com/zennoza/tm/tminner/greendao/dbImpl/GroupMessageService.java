package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.GroupMessageDB;
import greendao.gen.GroupMessageDBDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Group chat messages, one row per user and server message id (the client id while a sent
 * message waits for its server id).
 */
public class GroupMessageService {
    GroupMessageDBDao dao = null;

    public GroupMessageService(DaoSession session) {
        dao = session.getGroupMessageDBDao();
    }

    public GroupMessageDB findMessage(String userId, String svrMsgId) {
        List<GroupMessageDB> list = dao.queryBuilder().where(GroupMessageDBDao.Properties.UserId.eq(userId),
                GroupMessageDBDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

        /**
     * Replaces the row of the same user and message id, or inserts.
     */
    public void addOrUpdate(GroupMessageDB message) {
        GroupMessageDB old = findMessage(message.getUserId(), message.getSvrMsgId());
        message.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(message);
    }

    public void addOrUpdateSend(GroupMessageDB message) {
        addOrUpdate(message);
    }

    public void insertOrReplaceTX(final List<GroupMessageDB> messages) {
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (GroupMessageDB message : messages) {
                    addOrUpdate(message);
                }
            }
        });
    }

    /**
     * A page of the conversation, newest first: the count messages before timestamp (all when
     * timestamp is 0).
     */
    public List<GroupMessageDB> getGroupMessagesByTime(String userId, String groupId, long timestamp, int count) {
        QueryBuilder<GroupMessageDB> qb = dao.queryBuilder().where(GroupMessageDBDao.Properties.UserId.eq(userId),
                GroupMessageDBDao.Properties.GroupId.eq(groupId));
        if (timestamp > 0) {
            qb.where(GroupMessageDBDao.Properties.Timestamp.lt(timestamp));
        }
        return qb.orderDesc(GroupMessageDBDao.Properties.Timestamp).limit(count).list();
    }

    /**
     * The conversation's messages from start to end, oldest first.
     */
    public List<GroupMessageDB> getBetweenMessages(String userId, String groupId, long start, long end) {
        return dao.queryBuilder().where(GroupMessageDBDao.Properties.UserId.eq(userId),
                GroupMessageDBDao.Properties.GroupId.eq(groupId),
                GroupMessageDBDao.Properties.Timestamp.between(start, end))
                .orderAsc(GroupMessageDBDao.Properties.Timestamp).list();
    }

    /**
     * Messages others sent to the group after timestamp.
     */
    public int unreadCount(String userId, String groupId, long timestamp) {
        return (int) dao.queryBuilder().where(GroupMessageDBDao.Properties.UserId.eq(userId),
                GroupMessageDBDao.Properties.GroupId.eq(groupId),
                GroupMessageDBDao.Properties.GroupUserId.notEq(userId),
                GroupMessageDBDao.Properties.Timestamp.gt(timestamp)).count();
    }

    /**
     * The conversation's second newest message, or null.
     */
    public GroupMessageDB getLastSecondMessage(String userId, String groupId) {
        List<GroupMessageDB> list = dao.queryBuilder().where(GroupMessageDBDao.Properties.UserId.eq(userId),
                GroupMessageDBDao.Properties.GroupId.eq(groupId))
                .orderDesc(GroupMessageDBDao.Properties.Timestamp).offset(1).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Drops all of the user's messages of this group.
     */
    public void deleteMessage(String userId, String groupId) {
        dao.queryBuilder().where(GroupMessageDBDao.Properties.UserId.eq(userId),
                GroupMessageDBDao.Properties.GroupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
