/*
 * Sends the secure key and mic-key token taken from the caller's map to the server as an
 * EnableMicKeyTokenReq, without tracking a reply.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqSendSecureKeyProcessor extends AbstractProcessor<Map<String, String>, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, String> map) {
        // A missing "secureKey" or "actToken" gives null, which the protobuf setter rejects; that
        // exception is logged here, and the method still returns the superclass result.
        try {
            String secureKey = map.get("secureKey");
            String actToken = map.get("actToken");
            Messages.EnableMicKeyTokenReq.Builder builder = Messages.EnableMicKeyTokenReq.newBuilder();
            builder.setSecureKey(secureKey);
            builder.setMicKeyToken(actToken);
            asynSend(MTCmd.REQ_SEND_ENABLE_MICKEY_TOKEN.getValue(),builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        return super.doRequest(map);
    }


}
