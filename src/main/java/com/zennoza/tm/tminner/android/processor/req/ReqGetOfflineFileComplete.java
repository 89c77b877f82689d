/*
 * Reads five entries from an untyped map, copies them into an offline-file completion request and
 * sends it. Any bad entry is logged and the request is dropped.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import java.util.Map;
import com.prirator.frame.common.util.Logger2;

/**
 * Tells the server an offline file was received (chatId, fileId, timestamp, msgId, meta_str).
 */
public class ReqGetOfflineFileComplete extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> param) {
        try {
            Messages.GetOfflineFileCompleteReq.Builder builder = Messages.GetOfflineFileCompleteReq.newBuilder();
            builder.setChatId((String) param.get("chatId"));
            builder.setFileId((String) param.get("fileId"));
            // The cast value is unboxed for the setter. A missing "timestamp" therefore throws
            // NullPointerException, and a value stored as Integer throws ClassCastException; both
            // are caught, and nothing is sent.
            builder.setTimestamp((Long) param.get("timestamp"));
            builder.setMsgId((String) param.get("msgId"));
            // The map key is "meta_str", not "meta", and callers must use that exact spelling.
            builder.setMeta((String) param.get("meta_str"));
            asynSend(MTCmd.REQ_OFFLINE_FILE_COMPLETE.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
