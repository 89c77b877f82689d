/*
 * Sends an ExitGroupReq on the REQ_EXIT_GROUP_RTC_ROOM command, using the group id and timestamp
 * taken from the map, when online. When offline it posts code 1075 with no id. Nothing is caught
 * here.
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

import java.util.Map;

/**
 *<p>
 * 退出群聊请求处理器
 *</p>
 */
public class ReqExitGroupProcessor extends AbstractProcessor<Map<String, Object>, Void> {


    @Override
    public Void doRequest(Map<String, Object> exitGroup) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String groupId = (String) exitGroup.get("groupId");
            // Casting Object to long unboxes, so the timestamp must be stored as a Long. An
            // Integer value gives ClassCastException and a missing key gives NullPointerException,
            // and both reach the caller.
            long timestamp = (long) exitGroup.get("timestamp");
            Messages.ExitGroupReq.Builder pb = Messages.ExitGroupReq
                                                      .newBuilder();
            pb.setGroupId(groupId);
            pb.setTimestamp(timestamp);
            asynSend(MTCmd.REQ_EXIT_GROUP_RTC_ROOM.getValue(),
                           pb.build());
        } else {
            // 通知界面 无法发送消息给服务器
            BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                    new MessageModel(1075));
            // MessageModel is built from the code alone here, so the group id is not passed on.
            BizRxBus.getDefault().post(mtCommand);
        }
        return super.doRequest(exitGroup);
    }
}
