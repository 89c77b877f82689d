package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.ILastTimestampService;
import com.zennoza.tm.tminner.greendao.dbInf.TimeStampType;

import greendao.gen.DaoSession;
import greendao.gen.LastTimestamp;
import greendao.gen.LastTimestampDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Sync marks: the last timestamp seen per user, contact and TimeStampType (or recent contact type).
 */
public class LastTimestampService implements ILastTimestampService {
    LastTimestampDao dao = null;

    public LastTimestampService(DaoSession session) {
        dao = session.getLastTimestampDao();
    }

    private LastTimestamp find(String userId, String contactId, long type) {
        QueryBuilder<LastTimestamp> qb = dao.queryBuilder();
        qb.where(LastTimestampDao.Properties.UserId.eq(userId), LastTimestampDao.Properties.Type.eq(type));
        if (contactId != null) {
            qb.where(LastTimestampDao.Properties.ContactId.eq(contactId));
        }
        List<LastTimestamp> list = qb.limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the mark of the same user, contact and type.
     */
    @Override
    public void addOrUpdate(LastTimestamp lastTimestamp) {
        LastTimestamp old = find(lastTimestamp.getUserId(), lastTimestamp.getContactId(), lastTimestamp.getType());
        if (old != null) {
            lastTimestamp.setId(old.getId());
        }
        dao.insertOrReplace(lastTimestamp);
    }

    @Override
    public void addOrUpdate(String userId, String contactId, long type, long timestamp) {
        LastTimestamp lastTimestamp = new LastTimestamp();
        lastTimestamp.setUserId(userId);
        lastTimestamp.setContactId(contactId);
        lastTimestamp.setType(type);
        lastTimestamp.setTimestamp(timestamp);
        addOrUpdate(lastTimestamp);
    }

    /**
     * The user's own mark of this type, 0 when there is none.
     */
    @Override
    public long getDataTimestamp(String userId, long type) {
        return getDataTimestamp(userId, userId, type);
    }

    @Override
    public long getDataTimestamp(String userId, String contactId, long type) {
        LastTimestamp lastTimestamp = find(userId, contactId, type);
        return lastTimestamp == null || lastTimestamp.getTimestamp() == null ? 0L : lastTimestamp.getTimestamp();
    }

    @Override
    public boolean getDataTimestampExit(String userId, long type) {
        return find(userId, userId, type) != null;
    }

    /**
     * The newest mark the user has of this type, whatever the contact; 0 when there is none.
     */
    @Override
    public long getDataTimestampByType(String userId, Integer type) {
        List<LastTimestamp> list = dao.queryBuilder().where(LastTimestampDao.Properties.UserId.eq(userId),
                LastTimestampDao.Properties.Type.eq(type)).orderDesc(LastTimestampDao.Properties.Timestamp).limit(1).list();
        return list.isEmpty() || list.get(0).getTimestamp() == null ? 0L : list.get(0).getTimestamp();
    }

    /**
     * Drops every user's one-to-one fetch marks, so the next fetch starts over.
     */
    @Override
    public void deleteFetchPersonMsgTime() {
        dao.queryBuilder().where(LastTimestampDao.Properties.Type.eq(TimeStampType.FETCH_MESSAGE_FRIEND))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
