/*
 * Sends an empty FindDcReq under the FindDcReq command value and then runs the base request
 * handling; the onTimeout override adds nothing to the base behaviour.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 查找节点
 */
public class ReqFindDcProcessor extends AbstractProcessor<String, Void> {

    @Override
    public Void doRequest(String contactId) {
        Messages.FindDcReq.Builder builder = Messages.FindDcReq.newBuilder();
        asynSend(MTCmd.FindDcReq.getValue(), builder.build());
        return super.doRequest(contactId);
    }

    @Override
    public void onTimeout(String contactId) {
        super.onTimeout(contactId);
    }
}
