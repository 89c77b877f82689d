/*
 * Acknowledges received official account messages by packing every ReceivedOfficialMsg from the
 * list into one OfficialMsgReceivedReq and sending it, with no connection check.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

/**
 * 公众号收到消息的回执
 */
public class ReqOfficialMsgReceiveProcessor extends AbstractProcessor<List<Messages.ReceivedOfficialMsg>, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());




    /**
     * 发送已收到的公众号消息
     */
    @Override
    public Void doRequest(List<Messages.ReceivedOfficialMsg> parameter) {

        try {
            Messages.OfficialMsgReceivedReq.Builder builder= Messages.OfficialMsgReceivedReq.newBuilder();
            // An empty list still sends a request with no messages; a null list throws inside the
            // try and is only logged.
            for(Messages.ReceivedOfficialMsg message:parameter){
                builder.addMsg(message);
            }
            asynSend(MTCmd.REQ_OFFICIAL_MSG_RECEIVE.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(parameter);
    }
}
