/*
 * Stores and pages the messages of official accounts per user: lookup by server message id,
 * upsert, insert-once, paging back by timestamp, listing and counting messages after a read-up-to
 * timestamp, and fetching the newest and second newest. addOrUpdate and insert both use the
 * two-argument findMessage, which ignores the account id, so a server message id counts once per
 * user across all accounts.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.OfficialAccountMsg;
import greendao.gen.OfficialAccountMsgDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Messages of official accounts, one row per user and server message id.
 */
public class OfficialAccountMsgService {
    OfficialAccountMsgDao dao = null;

    public OfficialAccountMsgService(DaoSession session) {
        dao = session.getOfficialAccountMsgDao();
    }

    public OfficialAccountMsg findMessage(String userId, String svrMsgId) {
        List<OfficialAccountMsg> list = dao.queryBuilder().where(OfficialAccountMsgDao.Properties.UserId.eq(userId),
                OfficialAccountMsgDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same lookup as the two-argument form but also requires the account id to match.
     */
    public OfficialAccountMsg findMessage(String userId, String officialAccountId, String svrMsgId) {
        List<OfficialAccountMsg> list = dao.queryBuilder().where(OfficialAccountMsgDao.Properties.UserId.eq(userId),
                OfficialAccountMsgDao.Properties.OfficialAccountId.eq(officialAccountId),
                OfficialAccountMsgDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the row of the same user and message id, or inserts.
     */
    public void addOrUpdate(OfficialAccountMsg message) {
        OfficialAccountMsg old = findMessage(message.getUserId(), message.getSvrMsgId());
        // Reusing the stored id makes insertOrReplace overwrite that row; a null id makes it add a
        // new row.
        message.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(message);
    }

    /**
     * Inserts a message not stored yet; false when the user already has it.
     */
    public boolean insert(OfficialAccountMsg message) {
        // Returns false without writing when the user already has this server message id.
        if (findMessage(message.getUserId(), message.getSvrMsgId()) != null) {
            return false;
        }
        dao.insert(message);
        return true;
    }

    /**
     * A page of the account's messages, newest first: the count messages before timestamp (all
     * when timestamp is 0).
     */
    public List<OfficialAccountMsg> getOfficialMsgByTime(String userId, String officialAccountId, long timestamp, int count) {
        QueryBuilder<OfficialAccountMsg> qb = dao.queryBuilder().where(OfficialAccountMsgDao.Properties.UserId.eq(userId),
                OfficialAccountMsgDao.Properties.OfficialAccountId.eq(officialAccountId));
        // A timestamp of 0 or less means no upper bound, which gives the first page. Example with
        // messages at 10, 20, 30, 40 and count 2: timestamp 0 returns 40, 30; passing 30 next
        // returns 20, 10, because the bound is strictly less than.
        if (timestamp > 0) {
            qb.where(OfficialAccountMsgDao.Properties.Timestamp.lt(timestamp));
        }
        return qb.orderDesc(OfficialAccountMsgDao.Properties.Timestamp).limit(count).list();
    }

    /**
     * The account's messages after timestamp, oldest first.
     */
    public List<OfficialAccountMsg> unreadAccountMsg(String userId, String officialAccountId, long timestamp) {
        // Strictly greater than, so a message at exactly timestamp is not included.
        return dao.queryBuilder().where(OfficialAccountMsgDao.Properties.UserId.eq(userId),
                OfficialAccountMsgDao.Properties.OfficialAccountId.eq(officialAccountId),
                OfficialAccountMsgDao.Properties.Timestamp.gt(timestamp))
                .orderAsc(OfficialAccountMsgDao.Properties.Timestamp).list();
    }

    /**
     * Counts the same rows that unreadAccountMsg lists, and casts the long count to int.
     */
    public int unreadCount(String userId, String officialAccountId, long timestamp) {
        return (int) dao.queryBuilder().where(OfficialAccountMsgDao.Properties.UserId.eq(userId),
                OfficialAccountMsgDao.Properties.OfficialAccountId.eq(officialAccountId),
                OfficialAccountMsgDao.Properties.Timestamp.gt(timestamp)).count();
    }

    /**
     * Newest message of the account by timestamp, or null when it has none.
     */
    public OfficialAccountMsg getLastOfficialMsg(String userId, String officialAccountId) {
        List<OfficialAccountMsg> list = dao.queryBuilder().where(OfficialAccountMsgDao.Properties.UserId.eq(userId),
                OfficialAccountMsgDao.Properties.OfficialAccountId.eq(officialAccountId))
                .orderDesc(OfficialAccountMsgDao.Properties.Timestamp).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The account's second newest message, or null.
     */
    public OfficialAccountMsg getLastSecondOfficailMsg(String userId, String officialAccountId) {
        // offset(1) skips the newest row, so an account with a single message yields null.
        List<OfficialAccountMsg> list = dao.queryBuilder().where(OfficialAccountMsgDao.Properties.UserId.eq(userId),
                OfficialAccountMsgDao.Properties.OfficialAccountId.eq(officialAccountId))
                .orderDesc(OfficialAccountMsgDao.Properties.Timestamp).offset(1).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
