package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Asks for the official accounts changed since the last load (OfficialAccountsRsp).
 */
public class ReqOfficialAccountsProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            Messages.OfficialAccountsReq.Builder builder = Messages.OfficialAccountsReq.newBuilder();
            // OfficialAccountsRsp stores its time under type 10009 with the user as contact.
            builder.setTimestamp(lastTimestampDb().getDataTimestamp(getUserId(), getUserId(), 10009L));
            asynSend(MTCmd.REQ_OFFICIAL_ACCOUNTS.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
