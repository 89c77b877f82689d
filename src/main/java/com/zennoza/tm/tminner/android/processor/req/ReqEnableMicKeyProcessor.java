/*
 * Sends an EnableMicKeyReq built from the map's userName and deviceInvalidConfirmed entries, then
 * arms a timeout entry that holds the whole map. An offline call posts code 9132 and a timeout
 * posts 9131; both notices carry only the code, with no id. Exceptions are logged and the UI is
 * not notified.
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

import java.util.Map;

public class ReqEnableMicKeyProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> enableMicKey) {
        try {
            if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
                // The casts define the map's contract. userName must be a String, and
                // deviceInvalidConfirmed a Boolean, because casting Object to boolean unboxes it.
                // A missing flag throws NullPointerException into the catch, and nothing is sent.
                String userName = (String) enableMicKey.get("userName");
                boolean deviceInvalidConfirmed = (boolean) enableMicKey.get("deviceInvalidConfirmed");
                Messages.EnableMicKeyReq.Builder pb = Messages.EnableMicKeyReq
                                                              .newBuilder();
                pb.setUserName(userName);
                pb.setDeviceInvalidConfirmed(deviceInvalidConfirmed);
                String messageId = MTCmd.REQ_SEND_ENABLE_MICKEY.getValue();
                asynSend(messageId, pb.build());

                // The whole request map, not just the user name, is stored as the AsynContent
                // payload under the fixed key EnableMicKeyReq.
                AsynContent asynContent = new AsynContent(messageId, 30, 30, 1,
                        enableMicKey);
                AsynTimeoutChecker.getDefault().addAsynContent("EnableMicKeyReq", asynContent);
            } else {
                // 通知界面 无法发送消息给服务器
                BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                        new MessageModel(9132));
                BizRxBus.getDefault().post(mtCommand);
            }
        } catch (Exception e) {
            // A failure here posts no BizMtNotice, so the UI is told nothing.
            e.printStackTrace();
            logger.error(e);
        }
        return super.doRequest(enableMicKey);
    }


    @Override
    public void onTimeout(Map<String, Object> enableMicKey) {
        BizMtNotice mtCommand = new BizMtNotice<MessageModel>(MTBIZTYPE.UNKNOWN,
                new MessageModel(9131));
        BizRxBus.getDefault().post(mtCommand);
        super.onTimeout(enableMicKey);
    }
}
