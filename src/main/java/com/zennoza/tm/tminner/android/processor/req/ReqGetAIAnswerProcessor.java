package com.zennoza.tm.tminner.android.processor.req;

import android.text.TextUtils;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.List;
import java.util.Map;

/**
 * Sends a GetAIAnswerReq only while connected and reconnected; otherwise nothing is sent and no
 * notice is posted.
 */
public class ReqGetAIAnswerProcessor extends AbstractProcessor<Map<String, Object>, Void> {

    @Override
    public Void doRequest(Map<String, Object> param) {
        if (tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            String toUserId = (String) param.get("domainUserId");
            String productId = (String) param.get("productId");
            // The "fromBritevikPage" entry must be present, because casting a missing value to
            // boolean unboxes null and throws.
            boolean fromBritevikPage = (boolean) param.get("fromBritevikPage");
            String question = (String) param.get("question");
            List<String> svrMsgIds = (List<String>) param.get("svrMsgIds");

            Messages.GetAIAnswerReq.Builder builder = Messages.GetAIAnswerReq
                    .newBuilder()
                    .setToUserId(toUserId)
                    .setQuestion(question)
                    .addAllSvrMsgIds(svrMsgIds);

            // "zh" is kept unless useSdkLanguage() is true. productId and fromBritevikPage are sent
            // only in that branch, and an empty productId is left unset.
            String lanCode = "zh";
            if (AppConfig2.useSdkLanguage()) {
                lanCode = MTDtManager.getDefault().getSdkConfig().getLocale().getLanguage();
                if (!TextUtils.isEmpty(productId)) {
                    builder.setProductId(productId);
                }
                builder.setFromBritevikPage(fromBritevikPage);
            }
            builder.setLanCode(lanCode);
            asynSend(MTCmd.REQ_GetAIAnswer.getValue(), builder.build());
        }
        return null;
    }
}
