/*
 * Decodes a user RTC-acceptable response from the packet body. It republishes the response's
 * target user, all-day flag and start and end times as a keyed map in a MessageModel with code
 * 3031 on the shared BizRxBus. Any parse or posting error is caught and printed, so subscribers
 * then receive nothing.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 描述：RspRtcAcceptProcessor，处理rtc-accept-rsp
 * <p>
 */
public class RspRtcAcceptProcessor extends AbstractProcessor {

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.UserRtcAcceptableRsp rsp = Messages.UserRtcAcceptableRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), rsp);
            String targetUserId = rsp.getTargetUserId();
            boolean allDay = rsp.getAllDay();
            String startTime = rsp.getStartTime();
            String endTime = rsp.getEndTime();
            // Subscribers read the values back by these exact key strings. startTime and endTime
            // are passed on as the strings the response holds, without any parsing.
            Map<String, Object> map = new HashMap<>();
            map.put("targetUserId", targetUserId);
            map.put("allDay", allDay);
            map.put("startTime", startTime);
            map.put("endTime",endTime);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3031, map)));
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
