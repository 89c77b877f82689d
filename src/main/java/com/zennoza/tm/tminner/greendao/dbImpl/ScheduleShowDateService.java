/*
 * Keeps per-date display rows for schedules through ScheduleShowDateDao, so one server id can own
 * one row per show date. Add-or-update and the single lookup key on user, server id and show date
 * together. Deletion by id removes every date row of one schedule, and the range queries return
 * rows sorted by ShowDate, capped at 500.
 */
package com.zennoza.tm.tminner.greendao.dbImpl;

import com.zennoza.tm.tminner.utility.AccountConverter;

import greendao.gen.DaoSession;
import greendao.gen.ScheduleShowDate;
import greendao.gen.ScheduleShowDateDao;

import java.util.List;

import commonutil.StringUtils2;

import org.greenrobot.greendao.query.QueryBuilder;

public class ScheduleShowDateService {
    private ScheduleShowDateDao db = null;

    public ScheduleShowDateService(DaoSession session) throws Exception {
        if (session == null) {
            throw new Exception("can't open greendao with null session");
        }
        db = session.getScheduleShowDateDao();
    }

    /**
     * The key here includes the show date, so the same server id on two dates is stored as two
     * rows.
     */
    private QueryBuilder<ScheduleShowDate> fillWhere(String userId, String svrId, String time) {
        QueryBuilder<ScheduleShowDate> dtQb = db.queryBuilder().where(ScheduleShowDateDao.Properties.UserId.eq(userId), ScheduleShowDateDao.Properties.SvrId.eq(svrId)
                , ScheduleShowDateDao.Properties.ShowDate.eq(time));
        return dtQb;
    }

    /**
     * The existing row is found by all three key fields; when one is found, copyProperties runs
     * and the loaded instance is written back with insertOrReplace.
     */
    public void addOrUpdateSchdule(String userId, ScheduleShowDate schedule) {
        ScheduleShowDate oldDate = getScheduleShowDate(userId, schedule.getSvrId(), schedule.getShowDate());
        if (oldDate != null) {
            AccountConverter.copyProperties(schedule, oldDate);
            schedule = oldDate;
        }
        db.insertOrReplace(schedule);
    }

    public void deleteScheduleShowDateById(String userId, String id) {
        QueryBuilder<ScheduleShowDate> mQueryBuilder = db.queryBuilder();
        // Matches every show date of the schedule and deletes the rows one at a time through the
        // DAO; an empty result deletes nothing.
        mQueryBuilder.where(ScheduleShowDateDao.Properties.UserId.eq(userId), ScheduleShowDateDao.Properties.SvrId.eq(id));
        mQueryBuilder.orderAsc(ScheduleShowDateDao.Properties.ShowDate);
        List<ScheduleShowDate> simpleList = mQueryBuilder.build().list();
        if (StringUtils2.isNotEmpty(simpleList)) {
            if (simpleList.size() > 0) {
                for (ScheduleShowDate info : simpleList
                        ) {
                    db.delete(info);

                }
            }
        }
    }

    /*
     * 获取某个时间段内的计划记录
     */
    public List<ScheduleShowDate> getBetweenScheduleShowDate(String userId, String startTime, String endTime) {

        QueryBuilder<ScheduleShowDate> mQueryBuilder = db.queryBuilder();
        // The range is half-open: start is included and end is not, so start 10 and end 20 matches
        // 10 and values up to but not including 20.
        mQueryBuilder.where(ScheduleShowDateDao.Properties.UserId.eq(userId), ScheduleShowDateDao.Properties.ShowDate.ge(startTime), ScheduleShowDateDao.Properties.ShowDate.lt(endTime));
        mQueryBuilder.orderAsc(ScheduleShowDateDao.Properties.ShowDate);
        mQueryBuilder.limit(500);
        return mQueryBuilder.build().list();
    }

    public ScheduleShowDate getScheduleShowDate(String userId, String svrId, String showDate) {
        return fillWhere(userId, svrId, showDate).unique();
    }

    public List<ScheduleShowDate> getScheduleShowDateByDate(String userId, String time) {

        QueryBuilder<ScheduleShowDate> mQueryBuilder = db.queryBuilder();
        // Only a lower bound is set, so this returns rows on or after time, not just rows on that
        // date.
        mQueryBuilder.where(ScheduleShowDateDao.Properties.UserId.eq(userId), ScheduleShowDateDao.Properties.ShowDate.ge(time));
        mQueryBuilder.orderAsc(ScheduleShowDateDao.Properties.ShowDate);
        mQueryBuilder.limit(500);
        return mQueryBuilder.build().list();
    }
}
