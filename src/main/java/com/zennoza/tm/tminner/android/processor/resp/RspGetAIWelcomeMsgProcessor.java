/*
 * Handles the AI welcome-message response. onMessage parses a GetAIWelcomeMessageRsp, logs it and
 * passes it to processAIWelcomeMsg. That method converts the embedded message through a
 * PersonMessage into a MessageInfo marked as a welcome message. The model is set on MTCoreData
 * with code 3065 and posted, followed by a separate 3064 notice. The welcome message is not
 * written to any table.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.PersonMessage;

import com.prirator.frame.common.util.Logger2;

public class RspGetAIWelcomeMsgProcessor extends AbstractMessageProcessor {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    public RspGetAIWelcomeMsgProcessor() {
    }

    private void processAIWelcomeMsg(Messages.GetAIWelcomeMessageRsp rsp) {
        // A welcome message whose processFlag is false is dropped without any notice.
        if(!rsp.getMessage().getProcessFlag()){
            return;
        }
        PersonMessage pm = new PersonMessage();
        try {
            Pb2DbBean.toFriendMessage(pm, rsp.getMessage());
            pm.setUserId(getUserId());
            MessageInfo mi = Pb2DbBean.friendDBToMesssageVM(pm);

            // Marks the view model so that listeners can tell the welcome message apart from
            // normal chat messages carried by the same model type.
            mi.isAiWelcomMsg = true;

            MTCoreData.getDefault().setMessageModel( new MessageModel(mi, 3065, true));
            // The 3065 model is posted first, then the 3064 notice. If the conversion above
            // throws, neither is posted and the error is only printed.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, MTCoreData.getDefault().getMessageModel()));

            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3064)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(TMProtocol packet) throws Throwable {
        try {
            byte[] body = packet.getBody();

            Messages.GetAIWelcomeMessageRsp rsp = Messages.GetAIWelcomeMessageRsp.parseFrom(body);
            printReceived(packet.getHead(),rsp);
            processAIWelcomeMsg(rsp);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
    }
}
