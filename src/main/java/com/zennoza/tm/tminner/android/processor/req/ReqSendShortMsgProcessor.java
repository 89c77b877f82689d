/*
 * Asks the server for a verification code by sending the given mobile number in a
 * VerificationCodeReq, without tracking a reply.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqSendShortMsgProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(String tel) {
        // Any failure, including a null number rejected by the builder, is only logged, and
        // super.doRequest runs either way.
        try {
            Messages.VerificationCodeReq.Builder builder = Messages.VerificationCodeReq.newBuilder();
            builder.setMobilePhone(tel);
            asynSend(MTCmd.REQ_SEND_SHORT_MSG.getValue(),builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        return super.doRequest(tel);
    }


}
