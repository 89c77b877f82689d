/*
 * Asks the server for an official account's HTTP content. Four string entries of the request map
 * go into an OfficialHttpContentReq that is sent asynchronously, and a timeout entry is registered
 * so onTimeout can notify the UI.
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
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;

public class ReqSendHttpContentProcessor extends AbstractProcessor<Map<String, Object>, Void> {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    @Override
    public Void doRequest(Map<String, Object> requestData) {
        // Each value is cast to String outside the try block, so a non-String value throws from
        // doRequest itself; the content entry fills the request's content field.
        String oaId = (String) requestData.get("officialAccountId");
        String oaSrvMsgId = (String) requestData.get("svrMsgId");
        String url = (String) requestData.get("url");
        String posterUrl = (String) requestData.get("content");


        try {
            Messages.OfficialHttpContentReq.Builder requestBuilder =  Messages.OfficialHttpContentReq.newBuilder();

            requestBuilder.setOfficialAccountId(oaId);
            requestBuilder.setSvrMsgId(oaSrvMsgId);
            requestBuilder.setUrl(url);
            requestBuilder.setContent(posterUrl);


            String cmd = MTCmd.REQ_OFFICIAL_HTTP_CONTENT_REQ.getValue();
            asynSend(cmd, requestBuilder.build());
            AsynContent asynContent = new AsynContent<Map<String, Object>>(cmd, 30, 30, 1, requestData);
            // Registered after the send, under the fixed key OfficialHttpContentReq rather than a
            // request id, with a 30 s window.
            AsynTimeoutChecker.getDefault().addAsynContent("OfficialHttpContentReq", asynContent);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }

        return super.doRequest(requestData);
    }

    @Override
    public void onTimeout(Map<String, Object> sentData) {
        // A timeout is reported to the UI as a MessageModel with code 804, with no other state
        // change.
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(804)));
        super.onTimeout(sentData);
    }
}
