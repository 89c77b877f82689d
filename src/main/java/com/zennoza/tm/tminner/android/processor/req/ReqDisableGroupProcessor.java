/*
 * Sends a DisableGroupReq for the given group id when online, and keeps the client id returned by
 * asynSend in shared preferences. When offline it only posts a BizMtNotice with the id and code
 * 1077. Nothing is caught here, so exceptions reach the caller.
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

public class ReqDisableGroupProcessor extends AbstractProcessor<String, Void> {

    @Override
    public Void doRequest(String id) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            Messages.DisableGroupReq.Builder pb = Messages.DisableGroupReq
                                                          .newBuilder();
            pb.setGroupId(id);
            // The cliId is written under one fixed key, so each request overwrites the previous
            // value and only the latest id is kept. The write happens only after the send call
            // returns.
            int cliId = asynSend(MTCmd.REQ_DISABLE_GROUP.getValue(), pb.build());
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(),
                         "DisableGroupReqCliId", cliId);
        } else {
            // 通知界面 无法发送消息给服务器
            BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                    new MessageModel(id, 1077));
            // Nothing is queued here for later sending.
            BizRxBus.getDefault().post(mtCommand);
        }
        return super.doRequest(id);
    }
}
