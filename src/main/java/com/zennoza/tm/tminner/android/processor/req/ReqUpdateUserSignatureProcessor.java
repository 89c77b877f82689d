/*
 * Builds an UpdateUserSignatureReq from the given signature string and sends it asynchronously
 * under REQ_UPDATE_USER_SIGNATURE; receipts are left to the base class.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqUpdateUserSignatureProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public boolean onReceipt(TMProtocol tmProtocol) {
        // Adds no behaviour of its own; receipts of this command are handled entirely by
        // AbstractProcessor.
        return super.onReceipt(tmProtocol);
    }

    @Override
    public Void doRequest(String data) {
        // A failure while building or sending is printed and logged, not rethrown, so the caller
        // still gets the base-class result.
        try {
            Messages.UpdateUserSignatureReq.Builder userSignatureReqBuilder = Messages.UpdateUserSignatureReq.newBuilder();
            userSignatureReqBuilder.setUserSignature(data);
            this.asynSend(MTCmd.REQ_UPDATE_USER_SIGNATURE.getValue(), userSignatureReqBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logThrowable(e);
        }
        return super.doRequest(data);
    }
}
