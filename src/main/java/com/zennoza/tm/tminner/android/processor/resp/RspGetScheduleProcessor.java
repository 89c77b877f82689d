/*
 * Applies a schedule-detail reply to local storage. The protobuf schedule becomes a database bean
 * carrying its status number, a mapped remind code and yyyy-MM-dd display dates. Participants
 * stored earlier but missing from the reply are then deleted. process builds one participant row
 * per progress entry. saveDatabase upserts the schedule, rebuilds its show-date rows when the
 * status is 0 or 1, and upserts the participants. Notice 1018 carrying the schedule id is posted
 * only after all of these writes.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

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
 * 获取日程详情
 */
public class RspGetScheduleProcessor extends AbstractProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Returns the ids in userId1 that are absent from userId2, keeping userId1's order and
     * duplicates; for example, [a, b, c] against [b] gives [a, c]. It returns an empty list at
     * once only when StringUtils2 judges both inputs empty. Each contains call scans userId2, so
     * the cost grows with the product of the two sizes.
     */
    private List<String> diffSelectUser(List<String> userId1, List<String> userId2) {
        List<String> userIdList = new ArrayList<>();
        if (StringUtils2.isEmpty(userId2) && StringUtils2.isEmpty(userId1)) {
            return userIdList;
        }
        for (String str : userId1) {
            if (!userId2.contains(str)) {
                userIdList.add(str);
            }
        }
        return userIdList;
    }

    /**
     * Collects the sender ids of the stored participant rows, which are the people chosen before
     * this reply.
     */
    private List<String> getChooseUserIds(List<ScheduleUserInfo> getScheduleUserInfoList) {
        List<String> chooseUsers = new ArrayList<>();
        for (ScheduleUserInfo scheduleUserInfo : getScheduleUserInfoList) {
            chooseUsers.add(scheduleUserInfo.getFromUserid());
        }
        return chooseUsers;
    }

    /**
     * Collects the user ids from the reply's progress entries, which form the participant set
     * after the update.
     */
    private List<String> getNewChooseUserIds(List<Messages.ScheduleProgress> pbUser) {
        List<String> userNew = new ArrayList<>();
        for (Messages.ScheduleProgress user : pbUser) {
            userNew.add(user.getUserId());
        }
        return userNew;
    }

    /**
     * 取值对照表
     */
    private Map<Integer, String> initializationData() {
        Map<Integer, String> map = new HashMap<>();
        //    0	到时间点
        //    5	5分钟
        //    10	10分钟
        //   15	15分钟
        //  30	30分钟
        //   60	60分钟
        map.put(0, "0");
        map.put(5, "1");
        map.put(10, "2");
        map.put(15, "3");
        map.put(30, "4");
        map.put(60, "5");
        return map;
    }

    /**
     * Each progress entry becomes a row keyed by the schedule's server id, owned by the current
     * user, with done copied into status. The list is then written together with the schedule.
     */
    private void process(final ScheduleInfo scheduleInfo, List<Messages.ScheduleProgress> pbUser) {
        List<ScheduleUserInfo> scheduleUserInfoList = new ArrayList<>();
        for (Messages.ScheduleProgress user : pbUser) {
            ScheduleUserInfo sui = new ScheduleUserInfo();
            sui.setFromUserid(user.getUserId());
            sui.setStatus(user.getDone());
            sui.setSvrId(scheduleInfo.getSvrId());
            sui.setUserId(MTCoreData.getDefault().getUserid());
            scheduleUserInfoList.add(sui);
        }
        saveDatabase(MTCoreData.getDefault().getUserid(), scheduleInfo, scheduleUserInfoList);
    }

    private void saveDatabase(String userId, ScheduleInfo scheduleInfo, List<ScheduleUserInfo> scheduleUserInfoList) {
        DBHelper.getDefault().getScheduleInfoService().addOrUpdateSchdule(userId, scheduleInfo);
        // Status was stored as a decimal string, so it is parsed back here. A non-numeric value
        // would throw NumberFormatException, which the catch in onMessage handles.
        int status = Integer.valueOf(scheduleInfo.getStatus());
        // For status 0 or 1, the old show-date rows are deleted before new ones are added, so
        // dates dropped by a changed time range do not linger. Other statuses keep their existing
        // rows.
        if (status == 0 || status == 1) {
            DBHelper.getDefault().getScheduleShowDateService().deleteScheduleShowDateById(userId, scheduleInfo.getSvrId());
            dealWithShowDate(userId, scheduleInfo);
        }
        for (ScheduleUserInfo info : scheduleUserInfoList) {
            DBHelper.getDefault().getScheduleUserInfoService().addOrUpdateSchduleUserInfo(userId, info);
        }
    }

    /**
     * A same-day schedule gets one row holding the already formatted start date. Otherwise there
     * is one row per day, starting from the start date. For example, when daysBetween returns 2,
     * the loop runs for i = 0, 1 and 2 and writes three rows: the start date and the two days
     * after it.
     */
    public void dealWithShowDate(String userId, ScheduleInfo scheduleInfo) {
        if (TimeUtil.isSameDay(scheduleInfo.getStartTime(), scheduleInfo.getEndTime())) {
            ScheduleShowDate showDate = new ScheduleShowDate();
            showDate.setUserId(userId);
            showDate.setSvrId(scheduleInfo.getSvrId());
            showDate.setShowDate(scheduleInfo.getShowStartTime());
            DBHelper.getDefault().getScheduleShowDateService().addOrUpdateSchdule(userId, showDate);
        } else {
            int days = TimeUtil.daysBetween(scheduleInfo.getStartTime(), scheduleInfo.getEndTime());
            long startTime = scheduleInfo.getStartTime();
            for (int i = 0; i <= days; i++) {
                String afterDays = TimeUtil.dateAfterDays(startTime, i);
                ScheduleShowDate showDate = new ScheduleShowDate();
                showDate.setUserId(userId);
                showDate.setSvrId(scheduleInfo.getSvrId());
                showDate.setShowDate(afterDays);
                DBHelper.getDefault().getScheduleShowDateService().addOrUpdateSchdule(userId, showDate);
            }
        }
    }

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            Messages.ScheduleRsp response = Messages.ScheduleRsp.parseFrom(tmProtocol.getBody());
            printReceived(tmProtocol.getHead(), response);
            String userId = MTCoreData.getDefault().getUserid();

            Map<Integer, String> map = initializationData();
            // Returns before any write or notice when StringUtils2 judges the reply's schedule
            // info empty.
            if(StringUtils2.isEmpty(response.getScheduleInfo())){
                logger.log("schedule is null!!!!");
                return;
            }
            ScheduleInfo scheduleInfo = Pb2DbBean.toScheduleDb(response.getScheduleInfo());
            // Saves the status enum's number as a decimal string, which saveDatabase later parses.
            scheduleInfo.setStatus("" + response.getScheduleInfo().getStatus().getNumber());
            // A remind number that is not a key in the table maps to null here.
            scheduleInfo.setRemindType(map.get(response.getScheduleInfo().getRemindType().getNumber()));

            // SimpleDateFormat formats in the default time zone, so show dates follow local
            // calendar days.
            SimpleDateFormat dayFm = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String startTime = dayFm.format(scheduleInfo.getStartTime());
            String endTime = dayFm.format(scheduleInfo.getEndTime());

            scheduleInfo.setShowStartTime(startTime);
            scheduleInfo.setShowEndTime(endTime);

            List<Messages.ScheduleProgress> pbUser = response.getScheduleInfo().getProgressList();
            String scheduleId = scheduleInfo.getSvrId();
            // Read before process runs, so it holds only rows from earlier replies.
            List<ScheduleUserInfo> getScheduleUserInfoList = DBHelper.getDefault().
                    getScheduleUserInfoService().getAllUserByScheduleId(MTCoreData.getDefault().getUserid(), scheduleInfo.getSvrId());
            if (StringUtils2.isNotEmpty(getScheduleUserInfoList) && getScheduleUserInfoList.size() > 0) {
                //获取之前选中的人
                List<String> chooseUserIds = getChooseUserIds(getScheduleUserInfoList);

                //获取更新后的人
                List<String> updateUserIds = getNewChooseUserIds(pbUser);

                //获取删除掉的人
                List<String> mDifSelectUsers = diffSelectUser(chooseUserIds, updateUserIds);

                //从数据库删除被删除的人
                if (StringUtils2.isNotEmpty(mDifSelectUsers) && mDifSelectUsers.size() > 0) {
                    // Deletes the row for each removed participant of this schedule; rows for kept
                    // participants are left for process to update.
                    for (String fromUserId : mDifSelectUsers) {
                        DBHelper.getDefault().getScheduleUserInfoService().deleteSchduleUserInfo(userId, scheduleId, fromUserId);

                    }
                }
            }
            // Upserts the schedule, its show dates and the participants from the reply.
            process(scheduleInfo, pbUser);
            // Posted only after every database write, with the schedule id and notice 1018.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(scheduleId, 1018)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
