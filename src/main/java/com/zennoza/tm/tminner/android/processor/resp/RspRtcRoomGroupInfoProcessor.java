/*
 * Handles a group-info response tied to an RTC room. It decodes the body and, only when the
 * response carries a room id that StringUtils2.hasText accepts, posts the room id and group id as
 * a map under code 3025 on BizRxBus. Responses without such a room id are dropped without any
 * notice.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import commonutil.StringUtils2;

/**
 * 描述：视频对讲房间群信息
 * <p>
 */
public class RspRtcRoomGroupInfoProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(final TMProtocol packet) throws Throwable {
        try {
            Messages.GroupInfoRsp groupInfoRsp = Messages.GroupInfoRsp.parseFrom(packet.getBody());
            printReceived(packet.getHead(), groupInfoRsp);
            String roomId = groupInfoRsp.getRoomId();
            // Guards against group-info responses that belong to no room; with an empty roomId
            // nothing is posted.
            if (StringUtils2.hasText(roomId)){
                String groupId = groupInfoRsp.getGroupId();
                Map<String, Object> map = new HashMap<>();
                map.put("roomId", roomId);
                map.put("groupId", groupId);
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3025, map)));
            }
        } catch (Exception e) {
            // Failures are both printed and sent to the class logger, and are not rethrown to the
            // caller.
            e.printStackTrace();
            logger.error(e);
        }
    }
}
