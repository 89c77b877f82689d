/*
 * Builds an InviteUserJoinGroupReq from the group id and every user id of an InviteJoinGroupData
 * and sends it asynchronously. No entry is registered with AsynTimeoutChecker for this request.
 * The onMessage, onReceipt, printReceived and onTimeout overrides only delegate to the base class.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.InviteJoinGroupData;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Head;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.google.protobuf.GeneratedMessage;

public class ReqInviteJoinGroupProcessor extends AbstractProcessor<InviteJoinGroupData, Void> {

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        super.onMessage(protocol);
    }

    @Override
    public boolean onReceipt(TMProtocol protocol) {
        return super.onReceipt(protocol);
    }

    @Override
    protected void printReceived(Head.TMHeadMessage head, GeneratedMessage msg) {
        super.printReceived(head, msg);
    }

    @Override
    public Void doRequest(InviteJoinGroupData req) {
        Messages.InviteUserJoinGroupReq.Builder requestBuilder = Messages.InviteUserJoinGroupReq.newBuilder();
        requestBuilder.setGroupId(req.getGroupId());
        // User ids are appended in list order, so an empty list sends the request with no invited
        // users. getUserIds() is called on each pass, so the list must not change size during the
        // loop.
        for (int i = 0; i < req.getUserIds().size(); i++) {
            requestBuilder.addInvitedUserIds(req.getUserIds().get(i));
        }

        asynSend(MTCmd.REQ_INVITE_USER_JOIN_GROUP.getValue(), requestBuilder.build());
        return super.doRequest(req);
    }

    @Override
    public void onTimeout(InviteJoinGroupData req) {
        super.onTimeout(req);
    }
}
