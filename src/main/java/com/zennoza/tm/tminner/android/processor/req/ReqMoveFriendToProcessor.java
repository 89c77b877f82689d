/*
 * Asks the server to move a friend into another friend group, taking the friend id and the new
 * group id from the map keys friUid and newFriendGourpId. When the TCP link is down or reconnect
 * has not succeeded, nothing is sent and a bus notice with code 3014 is posted instead.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqMoveFriendToProcessor extends AbstractMessageProcessor<Map<String, Object>, Void> {
    private Logger2 logger = new Logger2(ReqMoveFriendToProcessor.class.getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> parameter) {
        // Both conditions must hold; a connected socket before reconnect succeeds still takes the
        // notice branch.
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String friUid = (String) parameter.get("friUid");
            String newFriendGourpId = (String) parameter.get("newFriendGourpId");

            Messages.MoveFriendToReq.Builder builder = Messages.MoveFriendToReq.newBuilder();
            // Generated protobuf setters reject null, so a missing friUid or newFriendGourpId
            // throws out of doRequest, since no try block surrounds this.
            builder.setFriendUserId(friUid);
            builder.setNewFriendGourpId(newFriendGourpId);
            asynSend(MTCmd.REQ_MOVE_FRIEND_TO.getValue(), builder.build());

        } else {
            BizRxBus.getDefault().post(new BizMtNotice(
                    MTBIZTYPE.UNKNOWN,
                    new MessageModel(3014)));
        }
        return super.doRequest(parameter);
    }
}
