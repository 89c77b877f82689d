/*
 * Sends a request for one official account, identified by the String parameter. Errors are logged
 * and swallowed.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Asks for one official account (OfficialAccountRsp).
 */
public class ReqOfficialAccountSingleProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            Messages.OfficialAccountReq.Builder builder = Messages.OfficialAccountReq.newBuilder();
            // A null account id throws in the setter and the request is dropped. The caller still
            // gets the same return value as on success.
            builder.setOfficialAccountId(param);
            asynSend(MTCmd.REQ_OFFICIAL_SINGLE_ACCOUNT.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
