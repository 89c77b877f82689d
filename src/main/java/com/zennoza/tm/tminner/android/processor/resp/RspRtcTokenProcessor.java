/*
 * Decodes an RTC token response and posts its token, room id and allowed flag as a map under code
 * 1091 on BizRxBus. Parse or post errors are only printed.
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
 * 描述：RspRtcTokenProcessor，处理rtc-token-rsp
 * <p>
 */
public class RspRtcTokenProcessor extends AbstractProcessor {

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.RtcTokenRsp rsp = Messages.RtcTokenRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), rsp);
            String rtcToken = rsp.getRtcToken();
            String roomId = rsp.getRoomId();
            // allowed is forwarded as it is: the token is posted even when allowed is false, and
            // the decision is left to subscribers.
            boolean allowed = rsp.getAllowed();
            // Subscribers look the values up by these exact key names.
            Map<String, Object> map = new HashMap<>();
            map.put("rtcToken", rtcToken);
            map.put("roomId",roomId);
            map.put("allowed",allowed);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1091, map)));
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
