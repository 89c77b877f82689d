/*
 * Sends a group name and signature update while the TCP link is up and the last reconnect
 * succeeded. It then registers a timeout entry under "UpdateGroupInfoReq" and stores the returned
 * client id in preferences. When offline, and again on timeout, it posts the same pair of notices,
 * 1069 then 1080. The hash map given to doRequest travels in the timeout entry back to onTimeout.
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
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.HashMap;

public class ReqUpdateGroupInfoProcessor extends AbstractMessageProcessor<HashMap<String, String>, Void> {
    @Override
    public boolean onReceipt(TMProtocol tmProtocol) {
        return super.onReceipt(tmProtocol);
    }

    @Override
    public Void doRequest(HashMap<String, String> hashMap) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            // A missing key gives null, which the generated protobuf setters reject with an
            // exception. Nothing here catches it, so it reaches the caller before any send.
            Messages.UpdateGroupInfoReq.Builder updateGroupInfoReq = Messages.UpdateGroupInfoReq.newBuilder()
                    .setGroupId(hashMap.get("groupId"))
                    .setGroupName(hashMap.get("groupName"))
                    .setGroupSignature(hashMap.get("groupSignature"));
            MTCmd cmd = MTCmd.REQ_UPDATE_GROUP_INFO;
            int cliId = asynSend(cmd.getValue(), updateGroupInfoReq.build());

            // Here the timeout entry is registered only after the send has returned.
            AsynContent asynContent = new AsynContent<>(cmd.getValue(), 30, 30, 1, hashMap);
            AsynTimeoutChecker.getDefault().addAsynContent("UpdateGroupInfoReq", asynContent);

            // Each call overwrites the same preference key, so only the latest client id is kept.
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "ReqUpdateGroupInfoCliId", cliId);

        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1069)));
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1080)));
        }
        return super.doRequest(hashMap);
    }

    @Override
    public void onTimeout(HashMap<String, String> hashMap) {
        super.onTimeout(hashMap);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1069)));
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1080)));
    }
}
