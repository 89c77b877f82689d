/*
 * Receives a schedule reminder, copies it into a ScheduleTipMsg and stores it through MTDtManager.
 * It then posts two notices: first code 1021 with no payload, then code 1022 carrying a text
 * MessageInfo built from the reminder. getScheduleTipToMessageVM builds that chat-style entry and
 * is public, so other code can reuse it.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.schedule.ScheduleTipMsg;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class RspScheduleTipMsgProcessor extends AbstractMessageProcessor {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    /**
     * Builds a text message whose body is the reminder title behind a fixed prefix and whose
     * timestamp is the reminder's own. Contact type 0 and resend false are fixed values.
     */
    public MessageInfo getScheduleTipToMessageVM(ScheduleTipMsg scheduleTipMsg) {
        long time = scheduleTipMsg.getTimestamp();
        MessageInfo messageVM = new MessageInfo();
        messageVM.setMsgType(MTMessageType.TEXT);
        // The sender id is the creator id with the character 1 appended; for example, creator abc
        // gives abc1.
        messageVM.setFromUserId(scheduleTipMsg.getCreator() + "1");
        messageVM.setContactType(0);
        messageVM.setMessage("[日程提醒]:" + scheduleTipMsg.getTitle());
        messageVM.setTimestamp(time);
        messageVM.setResend(false);
        return messageVM;
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.ScheduleTipMessage scheduleTipMessage = Messages.ScheduleTipMessage.parseFrom(packet.getBody());
            printReceived(packet.getHead(), scheduleTipMessage);
            ScheduleTipMsg scheduleTipMsg = new ScheduleTipMsg();
            Pb2DbBean.toOfficialAccountMsg(scheduleTipMsg, scheduleTipMessage);
            // Stored before either post, so subscribers reacting to 1021 run after the reminder
            // has been handed to MTDtManager.
            MTDtManager.getDefault().putScheduleTipInfos(scheduleTipMsg);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1021)));
            //收到ScheduleTipMessage消息，转换成MessageInfo后发送
            MessageInfo messageVM = getScheduleTipToMessageVM(scheduleTipMsg);
            MessageModel model = new MessageModel(messageVM, 1022, false);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, model));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

}
