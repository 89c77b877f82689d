/*
 * Sends an UpdateRtcAcceptableReq built from a map holding allDay, startTime and endTime, then
 * registers the request with the shared AsynTimeoutChecker. When the link is down or not yet
 * reconnected, and again in onTimeout, a MessageModel with code 3032 is posted on BizRxBus, so
 * listeners see both failures the same way.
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

import java.util.Map;

public class ReqUserUpdateRtcAcceptProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    @Override
    public Void doRequest(Map<String, Object> data) {
        if (this.tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // Precondition: the map must hold a non-null Boolean under allDay, since unboxing null
            // throws NullPointerException, and Strings under both time keys; nothing here catches
            // a failure.
            boolean allDay = (Boolean) data.get("allDay");
            String startTime = (String) data.get("startTime");
            String endTime = (String) data.get("endTime");
            Messages.UpdateRtcAcceptableReq.Builder builder = Messages.UpdateRtcAcceptableReq.newBuilder();
            builder.setAllDay(allDay);
            builder.setEndTime(endTime);
            builder.setStartTime(startTime);
            String key = MTCmd.REQ_UPDATE_RTC_ACCEPT.getValue();
            this.asynSend(key, builder.build());
            // Registered only after asynSend, under the name UpdateRtcAcceptableReq, with the
            // original map as its data.
            AsynContent asynContent = new AsynContent(key, 30, 5, 1, data);
            AsynTimeoutChecker.getDefault().addAsynContent("UpdateRtcAcceptableReq", asynContent);
        } else {
            MessageModel messageModel = new MessageModel(3032);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
        }
        return super.doRequest(data);
    }

    @Override
    public void onTimeout(Map<String, Object> data) {
        super.onTimeout(data);
        MessageModel messageModel = new MessageModel(3032);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, messageModel));
    }
}
