/*
 * Changes the signed-in user's head pendant. It reads uid and an integer pendant type from the
 * map, sends an UpdatePendantReq and registers a timeout check under ChangeHeadPandentReq. Offline
 * and timeout both post code 1042 with no payload, so subscribers can't tell them apart.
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

/**
 * 修改自己的头像挂件信息
 */
public class ReqChangeHeadPandentProcessor extends AbstractMessageProcessor<Map<String, Object>, Void> {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> arg) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String userid = (String) arg.get("uid");
            // A missing or non-Integer type throws here; no try surrounds this method, so the
            // exception leaves doRequest.
            int type = (Integer) arg.get("type");

            Messages.UpdatePendantReq.Builder builder = Messages.UpdatePendantReq.newBuilder();
            // The int is mapped through the protobuf enum; a number with no matching constant
            // gives null, which the builder's setter rejects.
            builder.setPendantType(Messages.PendantType.valueOf(type));
            builder.setUserid(userid);
            String cmd = MTCmd.REQ_CHANGE_HEAD_PENDANT.getValue();
            asynSend(cmd,builder.build());
            // The check holds the whole argument map and is added only after the send returns.
            AsynContent ac = new AsynContent<>(cmd,30,30,1,arg);
            AsynTimeoutChecker.getDefault().addAsynContent("ChangeHeadPandentReq", ac);
        } else {
            BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1042));
            BizRxBus.getDefault().post(notice);
        }
        return super.doRequest(arg);
    }

    @Override
    public void onTimeout(Map<String, Object> request) {
        BizMtNotice notice = new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1042));
        BizRxBus.getDefault().post(notice);
        super.onTimeout(request);
    }
}
