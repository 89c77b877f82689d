/*
 * Applies a schedule notice to local storage. It clears the pending "CreateScheduleReq" timeout
 * and converts the protobuf schedule to a database bean with string status, mapped remind type and
 * yyyy-MM-dd show dates. It deletes stored participants missing from the new progress list, then
 * upserts the schedule, its per-day show-date rows (only for status 0 or 1) and one participant
 * row per progress entry. It then posts bus notices that depend on the sending equipment and the
 * creator. When no login is in progress, it also records the schedule's create time as a last
 * timestamp.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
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

public class NtyScheduleInfoProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public NtyScheduleInfoProcessor() {
    }

    // Returns the stored participants that are no longer among the new participants
    private List<String> diffSelectUser(List<String> dbChooseUserId,List<String> newChooseUserId){
        List<String> diffUserId = new ArrayList<>();

        if (StringUtils2.isEmpty(newChooseUserId) && StringUtils2.isEmpty(dbChooseUserId)){
            return diffUserId;
        }

        for (String userId : dbChooseUserId){
            if (!newChooseUserId.contains(userId)){
               diffUserId.add(userId);
            }
        }
        return diffUserId;
    }

    /**
     * Keeps the stored order and any duplicates; the result feeds diffSelectUser as the old side.
     */
    private List<String> getChooseUserIds(List<ScheduleUserInfo> dbScheduleUserList){
        List<String> dbChooseUserId = new ArrayList<>();
        for (ScheduleUserInfo userInfo : dbScheduleUserList) {
            dbChooseUserId.add(userInfo.getFromUserid());
        }
        return dbChooseUserId;
    }

    /**
     * Collects the user id of each progress entry in order; this is the new side of the
     * participant diff.
     */
    private List<String> getNewChooseUserIds(List<Messages.ScheduleProgress> schduleProgressList){
        List<String> dbChooseUserId = new ArrayList<>();
        for (Messages.ScheduleProgress progress : schduleProgressList) {
            dbChooseUserId.add(progress.getUserId());
        }
        return dbChooseUserId;
    }

    /**
     * Maps the remind-type enum number to the stored string code, e.g. 15 becomes "3". A number
     * not listed here makes get return null, so remindType is then saved as null.
     */
    private Map<Integer,String> initializationData(){
        Map<Integer,String> remindTypeMap = new HashMap<>();
        remindTypeMap.put(0,"0");
        remindTypeMap.put(5,"1");
        remindTypeMap.put(10,"2");
        remindTypeMap.put(15,"3");
        remindTypeMap.put(30,"4");
        remindTypeMap.put(60,"5");
        return remindTypeMap;
    }

    /**
     * Builds one participant row per progress entry, owned by the current user and tied to the
     * schedule's server id, with status taken from the entry's done flag. It only adds or updates
     * rows; removing dropped participants has to happen before this call.
     */
    private void process(ScheduleInfo schduleInfo, List<Messages.ScheduleProgress> schduleProgressList){
        List<ScheduleUserInfo> scheduleUserList = new ArrayList<>();
        for (Messages.ScheduleProgress progress : schduleProgressList) {
            ScheduleUserInfo scheduleUser = new ScheduleUserInfo();
            scheduleUser.setFromUserid(progress.getUserId());
            scheduleUser.setStatus(progress.getDone());
            scheduleUser.setSvrId(schduleInfo.getSvrId());
            scheduleUser.setUserId(MTCoreData.getDefault().getUserid());
            scheduleUserList.add(scheduleUser);
        }
        saveDatabase(MTCoreData.getDefault().getUserid(),schduleInfo,scheduleUserList);
    }

    private void saveDatabase(String userId,ScheduleInfo schduleInfo,List<ScheduleUserInfo> scheduleUserList){
        DBHelper.getDefault().getScheduleInfoService().addOrUpdateSchdule(userId, schduleInfo);
        //判断日程状态为单其他人编辑此次日程或取消此次日程
        int status = Integer.valueOf(schduleInfo.getStatus());
        // For status 0 or 1 every show-date row of this schedule is deleted before rebuilding, so
        // days dropped from a shortened range do not remain. Other statuses leave existing
        // show-date rows untouched.
        if (status ==0 || status ==1){
            DBHelper.getDefault().getScheduleShowDateService().deleteScheduleShowDateById(userId, schduleInfo.getSvrId());
            dealWithShowDate(userId,schduleInfo);
        }

        // Participant rows are saved after the schedule and its show dates.
        for (ScheduleUserInfo scheduleUser : scheduleUserList){
            DBHelper.getDefault().getScheduleUserInfoService().addOrUpdateSchduleUserInfo(userId,scheduleUser);
        }
    }

    public void dealWithShowDate(String userId, ScheduleInfo schduleInfo) {
        // A same-day schedule gets exactly one row, using the already formatted showStartTime.
        if (TimeUtil.isSameDay(schduleInfo.getStartTime(),schduleInfo.getEndTime())){
            ScheduleShowDate scheduleShowDate = new ScheduleShowDate();
            scheduleShowDate.setUserId(userId);
            scheduleShowDate.setSvrId(schduleInfo.getSvrId());
            scheduleShowDate.setShowDate(schduleInfo.getShowStartTime());
            DBHelper.getDefault().getScheduleShowDateService().addOrUpdateSchdule(userId, scheduleShowDate);
        } else{
            // The loop bound is inclusive, so if getDayDiff returns 2 the offsets are 0, 1 and 2
            // and three rows are written, one per calendar day from the start.
            int dayCount = TimeUtil.getDayDiff(schduleInfo.getStartTime(),schduleInfo.getEndTime());
            long oldTime = schduleInfo.getStartTime();
            for (int i=0;i<=dayCount;i+=1){
                String nextDay = TimeUtil.formatDayOffset(oldTime,i);
                ScheduleShowDate scheduleShowDate = new ScheduleShowDate();
                scheduleShowDate.setUserId(userId);
                scheduleShowDate.setSvrId(schduleInfo.getSvrId());
                scheduleShowDate.setShowDate(nextDay);
                DBHelper.getDefault().getScheduleShowDateService().addOrUpdateSchdule(userId, scheduleShowDate);
            }
        }
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            // Runs before parsing, so the pending timeout entry is removed even when the body
            // fails to parse.
            AsynTimeoutChecker.getDefault().removeContent("CreateScheduleReq");
            Messages.ScheduleInfoNty nty = Messages.ScheduleInfoNty.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), nty);

            String userId = MTCoreData.getDefault().getUserid();
            Map<Integer,String> remindTypeMap = initializationData();//提醒方式映射
            // With no schedule in the notice nothing is stored and no bus notice is posted.
            if (StringUtils2.isEmpty(nty.getScheduleInfo())){
                logger.warn("schedule is null!!!!");
                return;
            }

            ScheduleInfo schduleInfo = Pb2DbBean.toScheduleDb(nty.getScheduleInfo());
            // Stored as the decimal string of the enum number; saveDatabase parses it back to
            // choose whether show dates are rebuilt.
            schduleInfo.setStatus(nty.getScheduleInfo().getStatus().getNumber()+"");
            schduleInfo.setRemindType(remindTypeMap.get(nty.getScheduleInfo().getRemindType().getNumber()));
            // DateFormat.format treats the numeric start and end times as epoch milliseconds and
            // uses the default time zone, giving strings such as 2020-01-31.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String startTime =  format.format(schduleInfo.getStartTime());
            String endTime = format.format(schduleInfo.getEndTime());
            schduleInfo.setShowStartTime(startTime);
            schduleInfo.setShowEndTime(endTime);
            //获取新的参与人
            List<Messages.ScheduleProgress> schduleProgressList = nty.getScheduleInfo().getProgressList();

            String schduleSvrId = schduleInfo.getSvrId();
            //获取旧的参与人
            List<ScheduleUserInfo> dbScheduleUserList = DBHelper.getDefault().getScheduleUserInfoService().getAllUserByScheduleId(MTCoreData.getDefault().getUserid(), schduleInfo.getSvrId());
            // Stale participants are deleted only when some are already stored. This must happen
            // before process, which only upserts and would otherwise leave removed participants in
            // place.
            if (StringUtils2.isNotEmpty(dbScheduleUserList) && dbScheduleUserList.size()>0){//删除旧选择参与人
                List<String> dbChooseUserId = getChooseUserIds(dbScheduleUserList);
                List<String> newChooseUserId =getNewChooseUserIds(schduleProgressList);
                List<String> diffUserId = diffSelectUser(dbChooseUserId,newChooseUserId);
                if (StringUtils2.isNotEmpty(diffUserId) && diffUserId.size()>0){
                    for (String fromUserId : diffUserId){
                        DBHelper.getDefault().getScheduleUserInfoService().deleteSchduleUserInfo(userId,schduleSvrId,fromUserId);
                    }
                }
            }
            process(schduleInfo,schduleProgressList);
            Messages.Equipment equipment = nty.getEquipment();
            String creator = nty.getScheduleInfo().getCreator();
            // Equipment number 4 together with the current user as creator posts codes 1001 and
            // 1014. Any other case posts code 1024 carrying the schedule server id.
            if (equipment.getNumber()==4 && creator.equals(userId)){
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1001)));
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1014)));

            } else {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(schduleSvrId,
                        1024)));
            }
            boolean inLogining = MTDtManager.getDefault().isInLogining();
            logger.info("isInLogining :" + inLogining);
            // While a login is in progress, neither the timestamp under key 10103 nor the 1019
            // notice is written.
            if (!inLogining){
                lastTimestampDb().addOrUpdate(getUserId(), getUserId(),
                        10103L, schduleInfo.getCreateTime().longValue());
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1019)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

}
