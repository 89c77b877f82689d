/*
 * Sends a DeleteFriendReq for the given user id while connected; offline it posts code 4003 with
 * that id.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

/**
 * 删除好友，请求参数为对方的 userId。
 */
public class ReqDelFriendProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String userId) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            try {
                Messages.DeleteFriendReq.Builder builder = Messages.DeleteFriendReq.newBuilder();
                builder.setFriendUserId(userId);
                asynSend(MTCmd.REQ_DELFRIEND.getValue(), builder.build());
            } catch (Exception e) {
                // A failed build or send is only logged; unlike the offline branch, no 4003 notice
                // is posted.
                e.printStackTrace();
                logger.error(e);
            }

        } else {
            BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN,new MessageModel(userId,4003));
            BizRxBus.getDefault().post(notice);
        }
        // Reached on both branches, after a send or after the offline notice.
        return super.doRequest(userId);
    }
}
