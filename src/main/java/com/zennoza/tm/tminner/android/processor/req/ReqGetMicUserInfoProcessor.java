/*
 * Requests user info for another user id and saves the returned sequence number in preferences;
 * asking for the current user's own id, or asking while disconnected, posts a notice with code
 * 3020 instead.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * Description: 获取移动用户信息请求
 */
public class ReqGetMicUserInfoProcessor extends AbstractProcessor<String, Void> {
    @Override
    public Void doRequest(String param) {
        String workId = param;

        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // workId must not be null, since equals is called on it.
            if (!workId.equals(getUserId())) {
                Messages.UserInfoReq.Builder builder = Messages.UserInfoReq.newBuilder()
                        .setTargetUserId(workId);
                int seq = asynSend(MTCmd.REQ_USER_INFO.getValue(), builder.build());
                // Only the latest sequence is kept, as each send overwrites the value stored under
                // the key "ReqGetMicUserInfoProcessor".
                PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "ReqGetMicUserInfoProcessor", seq);
            }else {
                BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3020)));
            }
        } else {
            // Same code as the own-id case, so listeners cannot tell the two apart.
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3020)));
        }
        return null;
    }
}
