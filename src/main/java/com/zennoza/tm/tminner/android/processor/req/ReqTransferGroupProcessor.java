/*
 * Sends a transfer-group request built from the caller's map, but only while the TCP link is
 * connected and the last reconnect succeeded; otherwise it posts notice 1084 on the bus and sends
 * nothing. The client id returned by the send is saved in preferences. No timeout entry is
 * registered here.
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

import java.util.Map;

public class ReqTransferGroupProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    @Override
    public Void doRequest(Map<String, Object> objectMap) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String groupId = (String) objectMap.get("groupId");
            String userId = (String) objectMap.get("groupUserId");
            // Casting Object to long unboxes through Long, so a missing key throws
            // NullPointerException and an Integer value throws ClassCastException.
            long timestamp = (long) objectMap.get("timestamp");
            Messages.TransferGroupReq.Builder builder = Messages.TransferGroupReq.newBuilder();
            builder.setGroupId(groupId);
            builder.setUserId(userId);
            builder.setTimestamp(timestamp);

            int cliId = asynSend(MTCmd.REQ_TRANSFER_GROUP.getValue(), builder.build());

            // Each call overwrites the same preference key, so only the latest client id is kept.
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "TransferGroupReqCliId", cliId);

        } else {
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(1084)));
        }
        return super.doRequest(objectMap);
    }
}
