/*
 * Builds a create-group request from CreateGroupData and sends it asynchronously. Any exception
 * while building or sending is logged and swallowed, and the call still returns through the base
 * doRequest.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.android.pojo.req.CreateGroupData;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.prirator.frame.common.util.Logger2;

/**
 * Creates a group with the chosen members in a group divide (CreateGroupRsp).
 */
public class ReqCreateGroupProcessor extends AbstractProcessor<CreateGroupData, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(CreateGroupData param) {
        try {
            Messages.CreateGroupReq.Builder builder = Messages.CreateGroupReq.newBuilder();
            // The group name is set without a check, so a null name makes the protobuf setter
            // throw; the catch logs it and nothing is sent.
            builder.setGroupName(param.getGroupName());
            // Category, member list and divide id are optional. Each is set only when non-null,
            // and otherwise the field keeps its protobuf default.
            if (param.getGroupCategory() != null) {
                builder.setGroupCategory(param.getGroupCategory());
            }
            if (param.getList() != null) {
                builder.addAllUserIds(param.getList());
            }
            if (param.getGroupDiviedId() != null) {
                builder.setGroupDivideId(param.getGroupDiviedId());
            }
            asynSend(MTCmd.REQ_CREATE_GROUP.getValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            logger.logException(e);
        }
        return super.doRequest(param);
    }
}
