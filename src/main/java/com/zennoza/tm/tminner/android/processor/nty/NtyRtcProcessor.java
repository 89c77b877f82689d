/*
 * Forwards a real-time call push to the app once per room. The room id, sender, RTC type number,
 * token and ext are read from the body. If the room id is already in MTCoreData's RTC room set,
 * the push is dropped; otherwise the id is added and the five values are posted as notice 1101 in
 * a parameter map.
 */
package com.zennoza.tm.tminner.android.processor.nty;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * RtcSysNty
 */
public class NtyRtcProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol tmProtocol) throws Throwable {
        try {
            final Messages.RtcSysNty msg = Messages.RtcSysNty.parseFrom(tmProtocol.getBody());

            printReceived(tmProtocol.getHead(), msg);
            final String roomId = msg.getRoomId();
            final String fromUserId = msg.getFromUserId();
            final int rtcType = msg.getRtcType().getNumber();
            final String rtcToken = msg.getRtcToken();
            final String ext = msg.getExt();

            // 同一房间只处理一次
            if (MTCoreData.getDefault().getRtcRoomIds().contains(roomId)) {
                return;
            }
            // The id is recorded before posting and is not removed here, so a second push for the
            // same room produces no second notice.
            MTCoreData.getDefault().getRtcRoomIds().add(roomId);
            Map<String, Object> param = new HashMap<>();
            param.put("roomId",roomId);
            param.put("fromUserId",fromUserId);
            param.put("rtcType",rtcType);
            param.put("rtcToken",rtcToken);
            param.put("ext",ext);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1101,param)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.exception(e);
        }
    }
}
