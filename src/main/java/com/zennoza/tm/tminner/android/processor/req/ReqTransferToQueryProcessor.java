/*
 * Builds a transfer-to-query request from the bean plus the processor's own getUserId and sends it
 * at once. It does not check the connection or register a timeout, and it returns null directly
 * rather than the superclass result.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.TransferToQueryBean;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import commonutil.StringUtils2;

public class ReqTransferToQueryProcessor extends AbstractProcessor<TransferToQueryBean, Void> {

    @Override
    public Void doRequest(TransferToQueryBean bean) {
        String userId = this.getUserId();
        long startTime = bean.getStartTime();
        String sourceType = bean.getSourceType();
        String sourceId = bean.getSourceId();
        String toUserId = bean.getToUserId();

        Messages.Transfer2queryReq.Builder builder = Messages.Transfer2queryReq.newBuilder();
        builder.setUserId(userId);

        builder.setToUserId(toUserId);
        builder.setStartTime(startTime);

        // Blank or null source fields are left unset, so the message carries the field's default
        // instead of an empty string.
        if (StringUtils2.isNotBlank(sourceType)) {
            builder.setSourceType(sourceType);
        }

        if (StringUtils2.isNotBlank(sourceId)) {
            builder.setSourceId(sourceId);
        }
        asynSend(MTCmd.REQ_TRANSFER_TO_QUERY.getValue(), builder.build());

        return null;
    }
}
