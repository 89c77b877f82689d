/*
 * Sends a user-info request for the user id passed as the parameter. Errors are logged and
 * swallowed.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Asks for a user's info (UserInfoRsp); the answer updates the friend cache and rows.
 */
public class ReqGetUserInfoProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            Messages.UserInfoReq.Builder builder = Messages.UserInfoReq.newBuilder();
            // The parameter is the id of the user being looked up. A null id makes the setter
            // throw, and the request is not sent.
            builder.setTargetUserId(param);
            asynSend(MTCmd.REQ_USER_INFO.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
