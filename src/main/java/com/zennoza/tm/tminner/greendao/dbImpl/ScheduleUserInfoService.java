/*
 * Tracks who takes part in each schedule and whether each has done it, one row per user, schedule
 * id and participant. Every write first finds the row by those three keys through find:
 * addOrUpdate reuses its id, and delete and update act only on a row that was found.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import greendao.gen.DaoSession;
import greendao.gen.ScheduleUserInfo;
import greendao.gen.ScheduleUserInfoDao;

import java.util.List;

/**
 * Who takes part in a schedule and whether each has done it: one row per user, schedule and
 * participant.
 */
public class ScheduleUserInfoService {
    ScheduleUserInfoDao dao = null;

    public ScheduleUserInfoService(DaoSession session) {
        dao = session.getScheduleUserInfoDao();
    }

    /**
     * First match on user, schedule and participant, or null.
     */
    private ScheduleUserInfo find(String userId, String svrId, String fromUserId) {
        List<ScheduleUserInfo> list = dao.queryBuilder().where(ScheduleUserInfoDao.Properties.UserId.eq(userId),
                ScheduleUserInfoDao.Properties.SvrId.eq(svrId), ScheduleUserInfoDao.Properties.FromUserid.eq(fromUserId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void addOrUpdateSchduleUserInfo(String userId, ScheduleUserInfo info) {
        // The user id is set before the lookup so the search uses the same key that gets saved.
        info.setUserId(userId);
        ScheduleUserInfo old = find(userId, info.getSvrId(), info.getFromUserid());
        info.setId(old != null ? old.getId() : null);
        dao.insertOrReplace(info);
    }

    /**
     * All participants of one schedule for the user, in the query's unspecified order.
     */
    public List<ScheduleUserInfo> getAllUserByScheduleId(String userId, String svrId) {
        return dao.queryBuilder().where(ScheduleUserInfoDao.Properties.UserId.eq(userId),
                ScheduleUserInfoDao.Properties.SvrId.eq(svrId)).list();
    }

    /**
     * Does nothing when no row matches.
     */
    public void deleteSchduleUserInfo(String userId, String svrId, String fromUserId) {
        ScheduleUserInfo old = find(userId, svrId, fromUserId);
        if (old != null) {
            dao.delete(old);
        }
    }

    /**
     * Changes only the status flag of an existing row and never inserts, so a participant that was
     * never added stays absent.
     */
    public void updateScheduleUserInfo(String userId, String svrId, String fromUserId, boolean done) {
        ScheduleUserInfo old = find(userId, svrId, fromUserId);
        if (old != null) {
            old.setStatus(done);
            dao.update(old);
        }
    }
}
