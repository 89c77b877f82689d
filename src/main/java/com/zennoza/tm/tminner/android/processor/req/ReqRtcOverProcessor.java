/*
 * Sends an RTC-over message under the NEQ_RTC_OVER command, stamped with the current time. It
 * sends only while the TCP link is connected and the reconnect has succeeded. Otherwise it skips
 * the send without posting any notice, and super.doRequest runs either way.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.Map;

public class ReqRtcOverProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    @Override
    public Void doRequest(Map<String, Object> param) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String roomId = (String) param.get("roomId");
            String fromUserId = (String) param.get("fromUserId");
            String targetUserId = (String) param.get("targetUserId");
            String meta = (String) param.get("meta");
            // rtcType must be stored as an Integer, and the four strings must be non-null, because
            // protobuf setters reject null.
            int rtcType = (int)param.get("rtcType");
            // The timestamp is taken at send time from TimeUtil, not from the map.
            long timestamp = TimeUtil.nowMillis();
            Messages.RtcOverReq.Builder builder = Messages.RtcOverReq.newBuilder();
            builder.setRoomId(roomId);
            builder.setFromUserId(fromUserId);
            builder.setMeta(meta);
            builder.setTargetUserId(targetUserId);
            builder.setRtcType(Messages.RtcType.valueOf(rtcType)) ;
            builder.setTimestamp(timestamp);
            asynSend(MTCmd.NEQ_RTC_OVER.getValue(),builder.build());
        }
        return super.doRequest(param);
    }
}
