/*
 * Sends an UpdateUserStatusReq carrying the requested online status, with the notice flag always
 * set to ENABLE.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 设置用户在线状态
 */
public class ReqUpdateUserStatusProcessor extends AbstractProcessor<Messages.Status, Void> {

    @Override
    public Void doRequest(Messages.Status data) {
        Messages.UpdateUserStatusReq.Builder updateUserStatusReq =
                Messages.UpdateUserStatusReq.newBuilder();
        updateUserStatusReq.setIsNotice(Messages.Enable.ENABLE).setStatus(data);
        String key = MTCmd.REQ_UPDATEUSERSTATUS.getValue();
        // One command key labels both the outgoing request and the AsynContent, which also keeps
        // the original status value.
        this.asynSend(key, updateUserStatusReq.build(), new AsynContent(key, data));
        return super.doRequest(data);
    }
}
