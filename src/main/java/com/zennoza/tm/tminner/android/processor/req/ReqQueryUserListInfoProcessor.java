/*
 * Fetches user info for a list of user ids by sending one UsersInfoReq that holds all of them,
 * only while the TCP link is connected and reconnect has succeeded.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.List;

public class ReqQueryUserListInfoProcessor extends AbstractProcessor<List<String>, Void> {


    /**
     * Returns null directly rather than calling the inherited doRequest; when offline it sends
     * nothing and posts no notice.
     */
    @Override
    public Void doRequest(List<String> parameter) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {

            Messages.UsersInfoReq.Builder builder = Messages.UsersInfoReq
                    .newBuilder().addAllTargetUserId(parameter);
            asynSend(MTCmd.REQ_FETCH_USER_LIST_INFO.getValue(), builder.build());
        }
        return null;
    }

    @Override
    public void onTimeout(List<String> parameter) {
        super.onTimeout(parameter);
    }
}
