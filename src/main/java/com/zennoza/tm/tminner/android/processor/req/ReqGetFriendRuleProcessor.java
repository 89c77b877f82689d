/*
 * Requests the friend rule for a user id and registers a timeout watch for it; while disconnected,
 * and again when the watch times out, it posts a notice with code 3013, so listeners see the same
 * code for both failures.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

public class ReqGetFriendRuleProcessor extends AbstractProcessor<String, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(String param) {
        String workId = param;

        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            try {
                Messages.GetFriendRuleReq.Builder builder = Messages.GetFriendRuleReq.newBuilder();
                builder.setUserId(workId);
                String cmd = MTCmd.REQ_GETFriendRule.getValue();
                // The send happens before the watch is registered, so if building or sending
                // throws, the catch below logs it and no watch is added.
                asynSend(cmd, builder.build());
                AsynContent asynContent = new AsynContent<>(cmd, 30, 10, 1, workId);
                AsynTimeoutChecker.getDefault().addAsynContent("GetFriendRuleReq", asynContent);
            } catch (Exception e) {
                e.printStackTrace();
                logger.logException(e);
            }
        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3013)));
        }

        // The base class result is returned on both branches, including after a caught exception.
        return super.doRequest(param);
    }

    /**
     * Base timeout handling runs before the 3013 notice is posted.
     */
    @Override
    public void onTimeout(String param) {
        super.onTimeout(param);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3013)));
    }
}
