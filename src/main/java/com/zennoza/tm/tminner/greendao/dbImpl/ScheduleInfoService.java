/*
 * Reads and writes a user's schedule rows through the ScheduleInfoDao taken from the session.
 * Single-row access goes through getSchedule, which keys on user id plus server id, and both
 * update paths read through it before writing. The list queries filter by user, keep only status 0
 * or 1, and cap the row count.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.greendao.dbInf.IScheduleInfoService;
import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.ScheduleInfo;
import greendao.gen.ScheduleInfoDao;

import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.query.QueryBuilder;

public class ScheduleInfoService implements IScheduleInfoService {
    private ScheduleInfoDao db = null;

    public ScheduleInfoService(DaoSession session) throws Exception {
        if (session == null) {
            throw new Exception("can't open greendao with null session");
        }
        db = session.getScheduleInfoDao();
    }

    private QueryBuilder<ScheduleInfo> fillWhere(String userId, String svrId) {
        QueryBuilder<ScheduleInfo> dtQb = db.queryBuilder().where(ScheduleInfoDao.Properties.UserId.eq(userId), ScheduleInfoDao.Properties.SvrId.eq(svrId));
        return dtQb;
    }

    /**
     * When no row matches, nothing is written, so a status for an unknown schedule is dropped.
     */
    public void UpdateSchedule(String userId, String svrId, String status) {
        ScheduleInfo mSchedule = getSchedule(userId, svrId);
        if (mSchedule != null) {
            mSchedule.setStatus(status);
            db.update(mSchedule);
        }
    }

    /**
     * When a row already exists, AccountConverter.copyProperties runs on the pair, and the loaded
     * instance rather than the caller's is passed to insertOrReplace.
     */
    @Override
    public void addOrUpdateSchdule(String userId, ScheduleInfo schedule) {
        ScheduleInfo oldDate = getSchedule(userId, schedule.getSvrId());
        if (oldDate != null) {
            AccountConverter.copyProperties(schedule, oldDate);
            schedule = oldDate;
        }
        db.insertOrReplace(schedule);
    }

    /*
     * 获取某个时间段内的计划记录
     */
    public List<ScheduleInfo> getBetweenScheduleInfo(String userId, String startTime, String endTime) {

        QueryBuilder<ScheduleInfo> mQueryBuilder = db.queryBuilder();
        // Both bounds are inclusive: with start 10 and end 20, rows whose ShowStartTime is exactly
        // 10 or exactly 20 match.
        mQueryBuilder.where(ScheduleInfoDao.Properties.UserId.eq(userId), ScheduleInfoDao.Properties.ShowStartTime.ge(startTime), ScheduleInfoDao.Properties.ShowStartTime.le(endTime)
                , ScheduleInfoDao.Properties.Status.in(0, 1));
        // Rows are sorted ascending by creation time before the 500-row cap, so the cap keeps the
        // earliest-created rows.
        mQueryBuilder.orderAsc(ScheduleInfoDao.Properties.CreateTime);
        mQueryBuilder.limit(500);
        return mQueryBuilder.build().list();
    }

    /**
     * greenDAO's unique() returns null when nothing matches and throws if several rows share the
     * user and server id.
     */
    public ScheduleInfo getSchedule(String userId, String svrId) {
        return fillWhere(userId, svrId).unique();
    }

    public List<ScheduleInfo> getScheduleInfoByDate(String userId, String time) {

        QueryBuilder<ScheduleInfo> mQueryBuilder = db.queryBuilder();
        // Matches schedules whose show window contains time, with both ends included: a row shown
        // from 09:00 to 11:00 matches 09:00, 10:00 and 11:00.
        mQueryBuilder.where(ScheduleInfoDao.Properties.UserId.eq(userId), ScheduleInfoDao.Properties.ShowStartTime.le(time), ScheduleInfoDao.Properties.ShowEndTime.ge(time)
                , ScheduleInfoDao.Properties.Status.in(0, 1));
        mQueryBuilder.orderAsc(ScheduleInfoDao.Properties.StartTime);
        mQueryBuilder.limit(500);
        return mQueryBuilder.build().list();
    }

    public ScheduleInfo getScheduleInfoById(String userId, String id) {
        ScheduleInfo countSchedule = getSchedule(userId, id);
        // Yields the same row as getSchedule; the check only chooses between that row and null.
        if (StringUtils2.isNotEmpty(countSchedule)) {
            return countSchedule;
        }
        return null;
    }

    public List<ScheduleInfo> getScheduleInfoForWorkBench(String userId, String today) {

        QueryBuilder<ScheduleInfo> mQueryBuilder = db.queryBuilder();
        // ORs two branches that each repeat the user and status filters: ShowStartTime on or after
        // today, or ShowEndTime on or before today. The limit below keeps the three rows with the
        // earliest StartTime.
        mQueryBuilder.whereOr(mQueryBuilder.and(ScheduleInfoDao.Properties.UserId.eq(userId), ScheduleInfoDao.Properties.ShowStartTime.ge(today)
                , ScheduleInfoDao.Properties.Status.in(0, 1))
                , mQueryBuilder.and(ScheduleInfoDao.Properties.UserId.eq(userId), ScheduleInfoDao.Properties.ShowEndTime.le(today)
                        , ScheduleInfoDao.Properties.Status.in(0, 1)));
        mQueryBuilder.orderAsc(ScheduleInfoDao.Properties.StartTime);
        mQueryBuilder.limit(3);
        return mQueryBuilder.build().list();
    }
}
