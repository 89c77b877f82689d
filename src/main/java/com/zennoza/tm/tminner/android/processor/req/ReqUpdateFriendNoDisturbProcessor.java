/*
 * Sends a friend do-not-disturb update when the TCP link is up and the last reconnect succeeded,
 * registering a timeout entry first. Without a link it posts notice 3015 and sends nothing.
 * onTimeout posts the same 3015, so a listener gets one code both when nothing was sent and when
 * no answer came.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.resp.AbstractMessageProcessor;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqUpdateFriendNoDisturbProcessor extends AbstractMessageProcessor<Map<String, Object>, Void> {

    private Logger2 logger = new Logger2(ReqUpdateFriendNoDisturbProcessor.class.getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> objectMap) {

        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {

            String friUid = (String) objectMap.get("friUid");
            // Unboxing a missing value throws NullPointerException, so the key must hold a
            // Boolean.
            boolean noDisturbSetting = (boolean) objectMap.get("noDisturbSetting");

            Messages.UpdateFriendNoDisturbReq.Builder replyBuilder = Messages.UpdateFriendNoDisturbReq.newBuilder();
            replyBuilder.setFriendUserId(friUid);

            // The flag becomes an Enable number: true gives valueOf(1), false gives valueOf(0).
            if (noDisturbSetting) {
                replyBuilder.setNoDisturbSetting(Messages.Enable.valueOf(1));
            }else{
                replyBuilder.setNoDisturbSetting(Messages.Enable.valueOf(0));
            }

            // One command value tags both the timeout entry and the request that is sent.
            MTCmd cmd = MTCmd.REQ_FRIEND_NO_DISTURB;

            // The timeout entry is added before the request is sent, so an answer that comes at
            // once finds it. It carries the original map, which onTimeout receives back.
            AsynContent asynContent = new AsynContent<>(
                    cmd.getValue(), 5, 5, 1, objectMap
            );

            AsynTimeoutChecker.getDefault().addAsynContent(
                    "UpdateFriendNoDisturbReq", asynContent);

            // TcpService.send stores the client id under "UpdateFriendNoDisturbReqCliId" before
            // the request leaves; only the latest one is kept.
            asynSend(cmd.getValue(), replyBuilder.build());
        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3015)));
        }

        return super.doRequest(objectMap);
    }

    @Override
    public void onTimeout(Map<String, Object> objectMap) {
        // The superclass handling runs before the failure notice is posted.
        super.onTimeout(objectMap);

        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(3015)));
    }
}
