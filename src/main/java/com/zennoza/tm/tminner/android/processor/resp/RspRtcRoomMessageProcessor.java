/*
 * Receives group messages sent inside an RTC room, drops types that are not shown, and turns the
 * rest into a published view model. The same packet is then handed to the superclass send-side
 * processor. processGroMessage raises a stop notice for GROUP_STOP and then converts every
 * accepted message, through Pb2DbBean, into a GroupMessageDB and a MessageInfo. That model is put
 * into the shared MTCoreData slot before it is posted.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.req.ReqSendRtcRoomMsgProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupMessageDB;

import com.prirator.frame.common.util.Logger2;

import commonutil.StringUtils2;

public class RspRtcRoomMessageProcessor extends ReqSendRtcRoomMsgProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            Messages.GroupMessage msg = Messages.GroupMessage.parseFrom(packet.getBody());
            printReceived(packet.getHead(), msg);
            //自动回复、加好友、离线文件、抖动类型的消息，不往下处理
            if (msg.getMsgType() == Messages.MessageType.AUTO_REPLY || msg.getMsgType() == Messages.MessageType.FRIEND_ADD || msg.getMsgType() == Messages.MessageType.OFFLINE_FILE || msg.getMsgType() == Messages.MessageType.SHAKE) return;
            //未开启文件消息时，群文件和多媒体消息也不往下处理
            if (!MTDtManager.getDefault().getSdkConfig().fileMsgEnabled && (msg.getMsgType() == Messages.MessageType.GROUP_FILE || msg.getMsgType() == Messages.MessageType.MULTI_MEDIA)){
                // Returning here, like the type filter above, also skips super.onMessage, whereas
                // a caught exception still falls through to it.
                return;
            }
            // A message without a room id is not converted, but it still reaches super.onMessage
            // below.
            if (StringUtils2.hasText(msg.getRoomId())) {
                Boolean isSend = false;
                processGroMessage(msg, isSend);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        // Sits after the try block, so it runs on success and after any caught exception, but not
        // after the early returns.
        super.onMessage(packet);
    }

    /**
     * For GROUP_STOP the sender is compared with the current user: a sender equal to getUserId()
     * posts code 116 with the group id, and any other sender posts 120. Every message type then
     * goes on to conversion.
     */
    protected void processGroMessage(Messages.GroupMessage msg, boolean isSend) {
        GroupMessageDB messageDB = new GroupMessageDB();

        switch (msg.getMsgType()) {

            case GROUP_STOP:
                if (msg.getUserId().equals(getUserId())) {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(msg.getGroupId(),
                        116)));
                } else {
                    BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(msg.getGroupId(),
                        120)));
                }
                break;
            default:
                break;
        }
        // Conversion errors are caught separately, so a stop notice already posted stays posted
        // even if the view model cannot be built.
        try {
            Pb2DbBean.toGroupMessage(messageDB, msg);
            messageDB.setUserId(getUserId());
            MessageInfo messageInfo = Pb2DbBean.groupDBToMesssageVM(messageDB);
            MessageModel messageModel = new MessageModel(messageInfo, 3023, true);
            // Each call overwrites the single model MTCoreData holds, and the post reads it back
            // from there.
            MTCoreData.getDefault().setMessageModel(messageModel);
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
