/*
 * Sends a friend request to the target user in AddFriendData. It names the signed-in user's
 * default friend group as the source group and passes the caller's ext field on unchanged. When
 * offline, or when building or sending fails, it posts code 4001 with the target user id instead.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.req.AddFriendData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqAddFriendProcessor extends AbstractProcessor<AddFriendData, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(AddFriendData arg) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            logger.debug("ReqAddFriendProcessor");

            // Read from the local friend group table for the signed-in user before the request is
            // built.
            String defaultFriendGroupId = DBHelper.getDefault().getFriendGroupDB().getDefaultGroupId(getUserId());

            try {
                Messages.AddFriendReq.Builder builder = Messages.AddFriendReq.newBuilder();
                builder.setTargetFriendUserId(arg.getTargetFriendUserId());
                builder.setSrcFriendGroupId(defaultFriendGroupId);
                builder.setExt(arg.getExt());
                asynSend(MTCmd.REQ_ADD_FRIEND.getValue(), builder.build());

            } catch (Exception e) {
                // Same code and payload as the offline branch, so subscribers get one failure
                // signal for both cases.
                BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(arg.getTargetFriendUserId(),4001));
                BizRxBus.getDefault().post(notice);
                e.printStackTrace();
                logger.error(e);
            }

        } else {
            BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(arg.getTargetFriendUserId(),4001));
            BizRxBus.getDefault().post(notice);
        }
        // Reached on every path, including after a failure notice.
        return super.doRequest(arg);
    }

    @Override
    public void onTimeout(AddFriendData request) {
        super.onTimeout(request);
    }
}
