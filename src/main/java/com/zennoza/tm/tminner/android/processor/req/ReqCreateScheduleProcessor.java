/*
 * Creates a schedule from a ScheduleInfo and a list of invited user ids in the argument map. The
 * schedule's remind type is stored as a string key, and a fixed table turns it into the number
 * that selects the protobuf remind type. While connected the request is sent and a timeout check
 * is registered under CreateScheduleReq. Offline posts 1002, and a build or send failure or a
 * timeout posts 1003.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.ScheduleInfo;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqCreateScheduleProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    /**
     * 初始化数据
     */
    private Map<String, Integer> initializationData() {
        // Maps remind-type keys to enum numbers: "0" gives 0, "1" gives 5, "2" 10, "3" 15, "4" 30
        // and "5" 60. A new map is built on every request.
        Map<String, Integer> data = new HashMap<String, Integer>();
        data.put("0", 0);
        data.put("1", 5);
        data.put("2", 10);
        data.put("3", 15);
        data.put("4", 30);
        data.put("5", 60);
        return data;
    }

    @Override
    public Void doRequest(Map<String, Object> arg) {
        // Both casts run before the try, so a value of the wrong type under scheduleInfo or
        // selectids throws out of doRequest; a missing scheduleInfo fails only inside the try,
        // when connected, and posts 1003.
        ScheduleInfo scheduleInfo = (ScheduleInfo) arg.get("scheduleInfo");
        List<String> selectids = (List<String>) arg.get("selectids");
        // For a stored remind type "3", reMap yields 15 and the request carries
        // ScheduleRemindType.valueOf(15).
        Map<String, Integer> reMap = initializationData();
        try {
            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                Messages.CreateScheduleReq.Builder builder = Messages.CreateScheduleReq.newBuilder();
                builder.setContent(scheduleInfo.getContent());
                builder.setEndTime(scheduleInfo.getEndTime());
                builder.setStartTime(scheduleInfo.getStartTime());
                builder.setTitle(scheduleInfo.getTitle());
                // A remind type outside "0" to "5" gives null from the map and throws here. The
                // catch logs it and posts a failure notice; nothing is sent.
                builder.setRemindType(Messages.ScheduleRemindType.valueOf(reMap.get(scheduleInfo.getRemindType()).intValue()));
                builder.addAllUserIds(selectids);
                 String cmd = MTCmd.REQ_CREATE_SCHEDULE.getValue();
                asynSend(cmd, builder.build());
                AsynContent ac = new AsynContent<>(cmd,30,30,1, arg);
                // Registered after sending, so a send that throws leaves no pending check.
                AsynTimeoutChecker.getDefault().addAsynContent("CreateScheduleReq",ac);
            } else {
                BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1002));
                BizRxBus.getDefault().post(notice);
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            // Same code as a timeout, so subscribers see one failure signal for both.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1003)));
        }

        return super.doRequest(arg);
    }

    @Override
    public void onTimeout(Map<String, Object> request) {
        // Here the base handling runs before 1003 is posted, the reverse of the order in the
        // cancel processor.
        super.onTimeout(request);
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1003));
        BizRxBus.getDefault().post(notice);
    }
}
