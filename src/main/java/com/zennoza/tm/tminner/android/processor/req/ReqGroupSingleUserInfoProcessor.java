/*
 * Requests one member's info in a group, built from the user id and group id of the request data;
 * doRequest hands off to a private helper and returns null.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.GroupSingleUserInfoReqData;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class ReqGroupSingleUserInfoProcessor extends AbstractProcessor<GroupSingleUserInfoReqData, Void> {

    /**
     * Adds nothing to the inherited receipt handling.
     */
    @Override
    public boolean onReceipt(TMProtocol tm) {
        return super.onReceipt(tm);
    }

    @Override
    public Void doRequest(GroupSingleUserInfoReqData param) {
        request(param);
        return null;
    }

    private void request(GroupSingleUserInfoReqData param) {

        Messages.GroupSingleUserInfoReq.Builder b = Messages.GroupSingleUserInfoReq.newBuilder();
        b.setUserId(param.getUserId());
        b.setGroupId(param.getGroupId());
        String cmd = MTCmd.REQ_GroupSingleUserInfo.getValue();
        // The whole request object, not just its ids, travels as the AsynContent payload of this
        // send.
        asynSend(cmd, b.build(), new AsynContent<>(cmd, param));
    }

}
