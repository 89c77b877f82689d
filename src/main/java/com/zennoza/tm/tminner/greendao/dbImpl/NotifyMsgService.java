package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.NotifyAlertMsgDao;

/**
 * Notification alerts shown for unread messages.
 */
public class NotifyMsgService {
    NotifyAlertMsgDao dao = null;

    public NotifyMsgService(DaoSession session) {
        dao = session.getNotifyAlertMsgDao();
    }

    /**
     * Drops the alerts older than time.
     */
    public void removeNotifyMsgByTime(long time) {
        dao.queryBuilder().where(NotifyAlertMsgDao.Properties.Timestamp.lt(time)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
