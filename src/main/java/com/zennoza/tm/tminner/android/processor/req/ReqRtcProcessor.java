/*
 * Sends an RTC request for a room when the link is connected and the reconnect has succeeded. It
 * posts notice 1099 after the send call, or notice 1100 when the link is not ready. Both paths end
 * in super.doRequest.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReqRtcProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    @Override
    public Void doRequest(Map<String, Object> param) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String roomId = (String) param.get("roomId");
            String fromUserId = (String) param.get("fromUserId");
            String ext = (String)param.get("ext");
            int rtcType = (int)param.get("rtcType");
            // The target list holds exactly one id, the value stored under fromUserId; no separate
            // target key is read.
            List<String> targetUserIds = new ArrayList<String>();
            targetUserIds.add(fromUserId);
            Messages.RtcReq.Builder builder = Messages.RtcReq.newBuilder();
            builder.setRoomId(roomId);
            builder.addAllTargetUserIds(targetUserIds);
            builder.setRtcType(Messages.RtcType.valueOf(rtcType));
            // A null ext or roomId throws in its setter before anything is sent, and since nothing
            // catches it, neither notice is posted.
            builder.setExt(ext);
            asynSend(MTCmd.REQ_RTC.getValue(),builder.build());
            // Posted as soon as asynSend returns, without waiting in this method for any reply.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1099)));
        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1100)));
        }
        return super.doRequest(param);
    }
}
