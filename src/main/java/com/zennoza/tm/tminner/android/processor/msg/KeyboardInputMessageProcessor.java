/*
 * Handles the typing indicator in both directions. onMessage decodes an incoming
 * KeyboardInputMessage and posts its user id on the BizRxBus, wrapped in a MessageModel with code
 * 808. doRequest builds the same protobuf type for a target user and passes it to asynSend under
 * the MESSAGE_KEYBOARDINPUT command.
 */
package com.zennoza.tm.tminner.android.processor.msg;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 正在输入.
 */
public class KeyboardInputMessageProcessor extends AbstractMessageProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public void onMessage(TMProtocol nty) throws Throwable {
        try {
            // A body that fails to parse is caught below, so a bad frame is only printed and
            // logged and no event is posted.
            Messages.KeyboardInputMessage keyboardInputMessage = Messages.KeyboardInputMessage
                    .parseFrom(nty.getBody());
            String userId = keyboardInputMessage.getUserId();
            BizRxBus.getDefault().post(
                    new BizMtNotice(MTBIZTYPE.UNKNOWN,
                            new MessageModel(userId, 808)));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
    }

    /**
     * 发送正在输入消息
     */
    @Override
    public Void doRequest(String toUserId) {
        Messages.KeyboardInputMessage.Builder inputMessage = Messages.KeyboardInputMessage.newBuilder();
        inputMessage.setUserId(toUserId);
        // The send is asynchronous and doRequest always returns null, so the caller gets no
        // delivery result from this method.
        asynSend(MTCmd.MESSAGE_KEYBOARDINPUT.getValue(),
                inputMessage.build());
        return null;
    }
}
