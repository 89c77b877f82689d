package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.DeviceMessage;
import greendao.gen.DeviceMessageDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Messages between the user's own devices, one row per user and server message id.
 */
public class DeviceMessageService {
    DeviceMessageDao dao = null;

    public DeviceMessageService(DaoSession session) {
        dao = session.getDeviceMessageDao();
    }

    private DeviceMessage find(String userId, String svrMsgId) {
        List<DeviceMessage> list = dao.queryBuilder().where(DeviceMessageDao.Properties.UserId.eq(userId),
                DeviceMessageDao.Properties.SvrMsgId.eq(svrMsgId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the row of the same user and message id, or inserts.
     */
    public void addOrUpdate(DeviceMessage message) {
        DeviceMessage old = find(message.getUserId(), message.getSvrMsgId());
        message.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(message);
    }

    /**
     * Inserts a message not stored yet; false when the user already has it.
     */
    public boolean add(DeviceMessage message) {
        if (find(message.getUserId(), message.getSvrMsgId()) != null) {
            return false;
        }
        dao.insert(message);
        return true;
    }

    /**
     * A page, newest first: the count messages before timestamp (all when timestamp is 0).
     */
    public List<DeviceMessage> getMessagesByTime(String userId, long timestamp, int count) {
        QueryBuilder<DeviceMessage> qb = dao.queryBuilder().where(DeviceMessageDao.Properties.UserId.eq(userId));
        if (timestamp > 0) {
            qb.where(DeviceMessageDao.Properties.Timestamp.lt(timestamp));
        }
        return qb.orderDesc(DeviceMessageDao.Properties.Timestamp).limit(count).list();
    }
}
