package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.PersonMessage;
import greendao.gen.PersonMessageDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * One-to-one chat messages, one row per user and server message id (the client id while a sent
 * message waits for its server id).
 */
public class PersonMessageService {
    PersonMessageDao dao = null;

    public PersonMessageService(DaoSession session) {
        dao = session.getPersonMessageDao();
    }

    public PersonMessage findMessage(String userId, String svrMsgId) {
        List<PersonMessage> list = dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                PersonMessageDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public PersonMessage findPersonMsgByMsgId(String userId, String svrMsgId) {
        return findMessage(userId, svrMsgId);
    }

    /**
     * Whether any user has a message with this id.
     */
    public boolean isExist(String svrMsgId) {
        return dao.queryBuilder().where(PersonMessageDao.Properties.SvrMsgId.eq(svrMsgId)).count() > 0;
    }

    /**
     * Replaces the row of the same user and message id, or inserts.
     */
    public void addOrUpdate(PersonMessage message) {
        PersonMessage old = findMessage(message.getUserId(), message.getSvrMsgId());
        message.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(message);
    }

    public void addOrUpdateSend(PersonMessage message) {
        addOrUpdate(message);
    }

    public void insertOrReplaceTX(final List<PersonMessage> messages) {
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (PersonMessage message : messages) {
                    addOrUpdate(message);
                }
            }
        });
    }

    public void updateMsgMeta(String userId, String svrMsgId, String msgMeta) {
        PersonMessage message = findMessage(userId, svrMsgId);
        if (message != null) {
            message.setMsgMeta(msgMeta);
            dao.update(message);
        }
    }

    /**
     * Returns the updated message, or null when the user has no message with this id.
     */
    public PersonMessage updateMsgReadStatus(String userId, String svrMsgId, int readStatus) {
        PersonMessage message = findMessage(userId, svrMsgId);
        if (message != null) {
            message.setReadStatus(readStatus);
            dao.update(message);
        }
        return message;
    }

    /**
     * The newest message time the user has, 0 with none.
     */
    public long getLastMsgTimeFromDb(String userId) {
        List<PersonMessage> list = dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId))
                .orderDesc(PersonMessageDao.Properties.Timestamp).limit(1).list();
        return list.isEmpty() || list.get(0).getTimestamp() == null ? 0L : list.get(0).getTimestamp();
    }

    /**
     * A page of the conversation, newest first: the count messages before timestamp (all when
     * timestamp is 0). A message is stored under its sender (friendUid), so the conversation's
     * messages are the friend's and those sent to the friend (toUserId).
     */
    public List<PersonMessage> getMessagesByTime(String userId, String friendUid, long timestamp, int count) {
        QueryBuilder<PersonMessage> qb = dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                dao.queryBuilder().or(PersonMessageDao.Properties.FriendUid.eq(friendUid),
                        PersonMessageDao.Properties.ToUserId.eq(friendUid)));
        if (timestamp > 0) {
            qb.where(PersonMessageDao.Properties.Timestamp.lt(timestamp));
        }
        return qb.orderDesc(PersonMessageDao.Properties.Timestamp).limit(count).list();
    }

    /**
     * The conversation's messages from start to end, oldest first.
     */
    public List<PersonMessage> getPersonBtwMsg(String userId, String friendUid, long start, long end) {
        return dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                dao.queryBuilder().or(PersonMessageDao.Properties.FriendUid.eq(friendUid),
                        PersonMessageDao.Properties.ToUserId.eq(friendUid)),
                PersonMessageDao.Properties.Timestamp.between(start, end))
                .orderAsc(PersonMessageDao.Properties.Timestamp).list();
    }

    /**
     * Messages the friend sent the user after timestamp.
     */
    public int unReadCount(String userId, String friendUid, long timestamp) {
        return (int) dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                PersonMessageDao.Properties.FriendUid.eq(friendUid),
                PersonMessageDao.Properties.ToUserId.eq(userId),
                PersonMessageDao.Properties.Timestamp.gt(timestamp)).count();
    }

    /**
     * The conversation's second newest message, or null.
     */
    public PersonMessage getLastSecondMessage(String userId, String friendUid) {
        List<PersonMessage> list = dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                dao.queryBuilder().or(PersonMessageDao.Properties.FriendUid.eq(friendUid),
                        PersonMessageDao.Properties.ToUserId.eq(friendUid)))
                .orderDesc(PersonMessageDao.Properties.Timestamp).offset(1).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deletePersonMsg(String userId, String svrMsgId) {
        dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                PersonMessageDao.Properties.SvrMsgId.eq(svrMsgId)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    public void deletePersonMsg() {
        dao.deleteAll();
    }

    /** The newest message of the conversation with friendId (sent or received), or null. */
    public PersonMessage getLastMessageForExternal(String userId, String friendId) {
        List<PersonMessage> list = dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                dao.queryBuilder().or(PersonMessageDao.Properties.FriendUid.eq(friendId),
                        PersonMessageDao.Properties.ToUserId.eq(friendId)))
                .orderDesc(PersonMessageDao.Properties.Timestamp).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The conversation's messages whose stored text contains keyword (SQL LIKE, so case-insensitive
     * for ASCII only), newest first. The stored text is the encoded body, so callers check the
     * decoded text again. An empty keyword gives an empty list.
     */
    public List<PersonMessage> searchByKeyword(String userId, String friendUid, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        String escaped = keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                dao.queryBuilder().or(PersonMessageDao.Properties.FriendUid.eq(friendUid),
                        PersonMessageDao.Properties.ToUserId.eq(friendUid)),
                new org.greenrobot.greendao.query.WhereCondition.StringCondition(
                        PersonMessageDao.Properties.Msg.columnName + " LIKE ? ESCAPE '\\'", "%" + escaped + "%"))
                .orderDesc(PersonMessageDao.Properties.Timestamp).list();
    }

    /**
     * Received messages after timestamp that carry the page the buyer was viewing (meta
     * "accessPage": true), over all of the user's conversations.
     */
    public int countAccessPageMessages(String userId, long timestamp) {
        return (int) dao.queryBuilder().where(PersonMessageDao.Properties.UserId.eq(userId),
                PersonMessageDao.Properties.ToUserId.eq(userId),
                PersonMessageDao.Properties.Timestamp.gt(timestamp),
                PersonMessageDao.Properties.MsgMeta.like("%\"accessPage\":true%")).count();
    }
}
