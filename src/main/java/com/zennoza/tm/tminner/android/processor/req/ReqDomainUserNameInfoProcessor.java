/*
 * Sends a lookup for one user id, then registers a pending wait under the key
 * "DomainUserNameInfoReq" with the shared timeout checker.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Asks for the user's bound mobile phone (DomainUserNameInfoRsp ends the wait).
 */
public class ReqDomainUserNameInfoProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            Messages.DomainUserNameInfoReq.Builder builder = Messages.DomainUserNameInfoReq.newBuilder();
            builder.setUserId(param);
            // The command is kept in a local because the same value goes both to the send and into
            // the pending wait record.
            String cmd = MTCmd.REQ_USER_INFO_SAFE_PHONE.getValue();
            asynSend(cmd, builder.build());
            // This runs only after asynSend returns, so if sending throws, no wait is recorded.
            // The key string must equal the one the answer's handler removes.
            AsynTimeoutChecker.getDefault().addAsynContent("DomainUserNameInfoReq", new AsynContent<>(cmd, 30, 30, 1, param));
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
