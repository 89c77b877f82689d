/*
 * Declares per-user storage of schedule entries: a status update by server id, add-or-update, and
 * reads by server id, by local id, by a single date, by a start-to-end range, and for a workbench
 * day.
 */
package com.zennoza.tm.tminner.greendao.dbInf;

import greendao.gen.ScheduleInfo;
import java.util.List;

/**
 * Storage operations of ScheduleInfoService.
 */
public interface IScheduleInfoService {

    void UpdateSchedule(String userId, String svrId, String status);

    void addOrUpdateSchdule(String userId, ScheduleInfo schedule);

    /**
     * Start and end times are passed as strings, not numbers.
     */
    List<ScheduleInfo> getBetweenScheduleInfo(String userId, String startTime, String endTime);

    ScheduleInfo getSchedule(String userId, String svrId);

    List<ScheduleInfo> getScheduleInfoByDate(String userId, String time);

    ScheduleInfo getScheduleInfoById(String userId, String id);

    List<ScheduleInfo> getScheduleInfoForWorkBench(String userId, String today);
}
