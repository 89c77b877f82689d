/*
 * Requests the file list of a group id, logging any failure from building or sending instead of
 * throwing it.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * Description：群文件列表
 */
public class ReqGroupFilesInfoProcessor extends AbstractProcessor<String, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        try {
            String groupId = param;
            Messages.GroupFilesReq.Builder builder = Messages.GroupFilesReq.newBuilder();
            // A null group id makes the protobuf setter throw, which lands in the catch.
            builder.setGroupId(groupId);
            asynSend(MTCmd.REQ_GROUP_FILES.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        // The base result is returned even when the send failed.
        return super.doRequest(param);
    }
}
