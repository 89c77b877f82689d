/*
 * Handles a full schedules response. For each schedule it converts the protobuf into a
 * ScheduleInfo and fills in its status, remind type and yyyy-MM-dd start and end dates. It deletes
 * stored members missing from the server's progress list, then saves the schedule, its per-day
 * show dates and its members. After the loop it stores a type 10103 fetch timestamp on a CmdWorker
 * job. An empty schedule list returns before anything is written, including that timestamp.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.LastTimestamp;
import greendao.gen.ScheduleInfo;
import greendao.gen.ScheduleShowDate;
import greendao.gen.ScheduleUserInfo;

import com.prirator.frame.common.util.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import commonutil.StringUtils2;

/**
 * response:SchedulesRsp
 *
 */
public class RspAllSchedulesProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * 找出所有成员中数据库中已过期的成员
     */
    private List<String> diffSelectUser(List<String> localList, List<String> serviceList) {
        List<String> chooseUserIdList = new ArrayList<>();
        if (!(StringUtils2.isNullOrEmpty(serviceList) && StringUtils2.isNullOrEmpty(localList))) {
            for (String user_Id : localList) {
                if (!serviceList.contains(user_Id)) {
                    chooseUserIdList.add(user_Id);
                }
            }
        }

        return chooseUserIdList;
    }

    private List<String> getChooseUserIds(List<ScheduleUserInfo> userInfoList) {
        List<String> scheduleUserInfoList = new ArrayList<>();
        for (ScheduleUserInfo scheduleUserInfo : userInfoList) {
            scheduleUserInfoList.add(scheduleUserInfo.getFromUserid());
        }
        return scheduleUserInfoList;
    }

    /**
     * Same extraction for the server's progress entries; the result is the list the stored members
     * are compared against.
     */
    private List<String> getNewChooseUserIds(List<Messages.ScheduleProgress> newProgress) {
        List<String> scheduleUserInfoList = new ArrayList<>();
        for (Messages.ScheduleProgress progress : newProgress) {
            scheduleUserInfoList.add(progress.getUserId());
        }
        return scheduleUserInfoList;
    }

    /**
     * 初始化规则
     */
    private Map<Integer, String> initializationData() {
        // Maps a remind type's protobuf enum number to the stored index string, so 15 becomes "3"
        // and 60 becomes "5". A number outside 0, 5, 10, 15, 30 and 60 makes get return null, and
        // the remind type is stored as null.
        Map<Integer, String> map = new HashMap<>();
        // 0,5,10,15,30,60
        map.put(0, "0");
        map.put(5, "1");
        map.put(10, "2");
        map.put(15, "3");
        map.put(30, "4");
        map.put(60, "5");
        return map;
    }

    /**
     * Builds one ScheduleUserInfo per progress entry, copying the member id and done flag and
     * tagging each with the schedule's server id and the current user. These are saved together
     * with the schedule.
     */
    private void process(ScheduleInfo newInfo, List<Messages.ScheduleProgress> newProgress) {
        List<ScheduleUserInfo> scheduleUserInfos = new ArrayList<>();
        for (Messages.ScheduleProgress newProg : newProgress) {
            ScheduleUserInfo scheduleUserInfo = new ScheduleUserInfo();
            scheduleUserInfo.setFromUserid(newProg.getUserId());
            scheduleUserInfo.setStatus(newProg.getDone());
            scheduleUserInfo.setSvrId(newInfo.getSvrId());
            scheduleUserInfo.setUserId(MTCoreData.getDefault().getUserid());
            scheduleUserInfos.add(scheduleUserInfo);
        }
        saveDatabase(MTCoreData.getDefault().getUserid(), newInfo, scheduleUserInfos);
    }

    private void saveDatabase(String userId, ScheduleInfo newInfo, List<ScheduleUserInfo> scheduleUserInfos) {
        // 保存日程信息
        DBHelper.getDefault().getScheduleInfoService().addOrUpdateSchdule(userId, newInfo);
        // Status is stored as the enum number's string and parsed back here. Only statuses 0 and 1
        // rebuild the show dates: the old ones for this schedule are deleted first, so a changed
        // date range leaves no stale days. Any other status keeps the show dates already stored.
        int state = Integer.valueOf(newInfo.getStatus());
        if (state == 0 || state == 1) {
            DBHelper.getDefault().getScheduleShowDateService().deleteScheduleShowDateById(userId, newInfo.getSvrId());
            dealWithShowDate(userId, newInfo);
        }
        // Members are upserted one by one. Members no longer on the server were already deleted in
        // onMessage before process ran.
        for (ScheduleUserInfo scheduleUserInfo : scheduleUserInfos) {
            // 保存日成成员信息
            DBHelper.getDefault().getScheduleUserInfoService().addOrUpdateSchduleUserInfo(userId, scheduleUserInfo);
        }

    }

    private void updateFetchScheduleTimestamp(long timestamp) {
        // The write runs as a CmdWorker job, so onMessage can return before the timestamp is
        // stored. Failures inside the job are logged there and never reach onMessage's catch.
        CmdWorker.runnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LastTimestamp lastTimestamp = new LastTimestamp();
                    lastTimestamp.setContactId(getUserId());
                    lastTimestamp.setTimestamp(timestamp);
                    lastTimestamp.setUserId(getUserId());
                    lastTimestamp.setType(10103L);
                    lastTimestampDb().addOrUpdate(lastTimestamp);
                } catch (Throwable e) {
                    e.printStackTrace();
                    logger.logThrowable(e);
                }

            }
        });
    }


    /**
     * 具体处理开始时间和结束时间相同和不相同的日历是否重复
     */
    public void dealWithShowDate(String userId, ScheduleInfo scheduleInfo) {
        // A schedule that starts and ends on the same day gets one row with its formatted start
        // date. Otherwise there is one row per day from the start through the end, inclusive: if
        // getDaysBetween returns 2, the loop runs for i = 0, 1 and 2 and writes three dates.
        if (TimeUtil.isSameDay(scheduleInfo.getStartTime(), scheduleInfo.getEndTime())) {
            ScheduleShowDate showDate = new ScheduleShowDate();
            showDate.setUserId(userId);
            showDate.setSvrId(scheduleInfo.getSvrId());
            showDate.setShowDate(scheduleInfo.getShowStartTime());
            DBHelper.getDefault().getScheduleShowDateService().addOrUpdateSchdule(userId, showDate);
        } else {
            int day = TimeUtil.getDaysBetween(scheduleInfo.getStartTime(), scheduleInfo.getEndTime());
            long startTime = scheduleInfo.getStartTime();
            for (int i = 0; i <= day; i++) {
                String date_new = TimeUtil.getDateAfterDays(startTime, i);
                ScheduleShowDate showDate = new ScheduleShowDate();
                showDate.setUserId(userId);
                showDate.setSvrId(scheduleInfo.getSvrId());
                showDate.setShowDate(date_new);
                DBHelper.getDefault().getScheduleShowDateService().addOrUpdateSchdule(userId, showDate);
            }
        }
    }


    @Override
    public void onMessage(TMProtocol data) throws Throwable {
        try {
            Messages.SchedulesRsp schedulesRsp = Messages.SchedulesRsp.parseFrom(data.getBody());
            printReceived(data.getHead(), schedulesRsp);
            String userId = MTCoreData.getDefault().getUserid();
            Map<Integer, String> initializationDatamap = initializationData();
            // Returning here also skips the fetch timestamp update, so an empty response leaves
            // the earlier stored timestamp in place.
            if (StringUtils2.isNullOrEmpty(schedulesRsp.getScheduleInfosList())) {
                logger.warn("schedules is null!!!!");
                return;
            }
            for (Messages.ScheduleInfo newInfo : schedulesRsp.getScheduleInfosList()) {
                ScheduleInfo scheduleInfo = Pb2DbBean.toScheduleDb(newInfo);
                scheduleInfo.setStatus(newInfo.getStatus().getNumber() + "");
                scheduleInfo.setRemindType(initializationDatamap.get(newInfo.getRemindType().getNumber()));
                // SimpleDateFormat formats the millisecond values in the device's default time
                // zone, so the same schedule can show a different date under another zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String showStartTime = dateFormat.format(scheduleInfo.getStartTime());
                String showEndTime = dateFormat.format(scheduleInfo.getEndTime());
                scheduleInfo.setShowStartTime(showStartTime);
                scheduleInfo.setShowEndTime(showEndTime);
                List<Messages.ScheduleProgress> newProgress = newInfo.getProgressList();
                String svrId = scheduleInfo.getSvrId();
                // Stored members of this schedule are compared with the server's progress list,
                // and any stored member missing from it is deleted before process upserts the
                // rest. For example, stored [a,b] against server [b,c] deletes a, then saves b and
                // c.
                List<ScheduleUserInfo> userInfoList = DBHelper.getDefault().getScheduleUserInfoService().getAllUserByScheduleId(MTCoreData.getDefault().getUserid(), scheduleInfo.getSvrId());
                if (StringUtils2.isNotEmpty(userInfoList) && userInfoList.size() > 0) {
                    List<String> chooseUserIdList = diffSelectUser(getChooseUserIds(userInfoList),
                            getNewChooseUserIds(newProgress));
                    if (StringUtils2.isNotEmpty(chooseUserIdList) && chooseUserIdList.size() > 0) {
                        for (String selectUserId : chooseUserIdList) {
                            DBHelper.getDefault().getScheduleUserInfoService().deleteSchduleUserInfo(userId, svrId, selectUserId);
                        }
                    }
                }
                process(scheduleInfo, newProgress);
            }
            // The saved fetch timestamp is set 5000 ms behind the value from
            // TimeUtil.currentTimeMillis(), e.g. 1,000,000 gives 995,000.
            updateFetchScheduleTimestamp(TimeUtil.currentTimeMillis() - 5000);
        } catch (Exception e) {
            // An exception ends the whole batch. Schedules already processed stay saved, but the
            // fetch timestamp is not updated.
            e.printStackTrace();
            logger.logException(e);
        }
    }

}
