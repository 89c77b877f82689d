/*
 * Sets the AI flag for a domain user. doRequest sends a SetAIFlagReq and registers an AsynContent,
 * so the timeout checker can later call onTimeout. When the link is down, and also on timeout, the
 * same 30601 MessageModel is posted on BizRxBus.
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

import java.util.Map;

public class ReqSetAIFlagProcessor extends AbstractProcessor<Map<String,Object>, Void> {

    @Override
    public Void doRequest(Map<String,Object> map) {
        if(tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String userId = (String) map.get("domainUserId");
            // The map must hold a String under "domainUserId" and a Boolean under "flag"; a
            // missing flag fails on unboxing, and that exception is not caught here.
            boolean flag = (boolean) map.get("flag");
            Messages.SetAIFlagReq.Builder builder = Messages.SetAIFlagReq.newBuilder()
                    .setDomainUserId(userId)
                    .setFlag(flag);

            String cmd = MTCmd.REQ_SetAIFlag.getValue();

            asynSend(cmd, builder.build());
            AsynContent content = new AsynContent(cmd,
                    10,
                    10,
                    1,
                    map);
            // The content is registered after asynSend, with the request map as its parameter;
            // because the key is fixed, every request uses the same key.
            AsynTimeoutChecker.getDefault().addAsynContent("SetAIFlagReq", content);
        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(30601)));
        }
        return null;
    }

    @Override
    public void onTimeout(Map<String,Object> map) {
        super.onTimeout(map);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(30601)));
    }
}
