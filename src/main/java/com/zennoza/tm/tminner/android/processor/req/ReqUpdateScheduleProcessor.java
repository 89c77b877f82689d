/*
 * Sends an update for an existing schedule, named by its server id, to the listed users, but only
 * while the TCP link is up and the last reconnect succeeded; offline it posts notice 1015. A
 * missing or malformed schedule field throws inside the try, which logs it and posts notice 1016,
 * the same code onTimeout posts. After a send, the request map is registered for timeout under the
 * key "CreateScheduleReq".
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

public class ReqUpdateScheduleProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());


    /**
     * Maps the stored remind-type strings "0" to "5" to the numbers passed to
     * ScheduleRemindType.valueOf, and the table is rebuilt on every request. For example, a remind
     * type of "3" looks up 15, so valueOf(15) picks the enum constant that is sent.
     */
    private Map<String , Integer> initializationData(){
        Map<String,Integer> localMap = new HashMap();
        localMap.put("0",0);
        localMap.put("1",5);
        localMap.put("2",10);
        localMap.put("3",15);
        localMap.put("4",30);
        localMap.put("5",60);
        return localMap;
    }
    @Override
    public Void doRequest(Map<String, Object> map) {
        // Both entries are cast without checks. A wrong type throws ClassCastException here,
        // before the try, and reaches the caller.
        ScheduleInfo scheduleInfo = (ScheduleInfo) map.get("scheduleInfo");
        List<String> userids = (List) map.get("selectids");
        Map<String,Integer> localMap = initializationData();

        try {

            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {

                Messages.UpdateScheduleReq.Builder builder = Messages.UpdateScheduleReq.newBuilder();

                // A null scheduleInfo throws here, inside the try, and ends in notice 1016 with
                // nothing sent.
                builder.setId(scheduleInfo.getSvrId());
                builder.setContent(scheduleInfo.getContent());
                builder.setEndTime(scheduleInfo.getEndTime());
                builder.setStartTime(scheduleInfo.getStartTime());
                builder.setTitle(scheduleInfo.getTitle());
                // A remind type not among the keys "0" to "5" gives null, and unboxing it throws.
                // The catch below logs it and posts a failure notice; no request follows.
                builder.setRemindType(Messages.ScheduleRemindType.valueOf(localMap.get(scheduleInfo.getRemindType())));
                builder.addAllUserIds(userids);


                MTCmd cmd = MTCmd.REQ_UPDATE_SCHEDULE;
                asynSend(cmd.getValue(), builder.build());

                AsynContent asynContent = new AsynContent<>(
                        cmd.getValue(), 30, 30, 1, map);
                AsynTimeoutChecker.getDefault().addAsynContent("CreateScheduleReq", asynContent);
            }else{
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1015)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1016)));
        }
        return super.doRequest(map);
    }

    @Override
    public void onTimeout(Map<String, Object> stringObjectMap) {
        super.onTimeout(stringObjectMap);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1016)));
    }
}
