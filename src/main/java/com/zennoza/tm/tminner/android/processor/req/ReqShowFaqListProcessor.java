/*
 * Requests the FAQ list for a target user when the link is up; when it is not, the request is
 * dropped without any notice. The values "force", "targetUserId" and "questionType" come from the
 * caller's map.
 */
package com.zennoza.tm.tminner.android.processor.req;

import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.util.Map;

import commonutil.StringUtils2;

public class ReqShowFaqListProcessor extends AbstractProcessor<Map<String,Object>, Void> {

    @Override
    public Void doRequest(Map<String,Object> map) {
        if(tcpService().isConnected() && MTCoreService.isReconnectSuccess()) {
            Messages.ShowFaqListReq.Builder builder = Messages.ShowFaqListReq.newBuilder();
            boolean force = (boolean) map.get("force");
            String targetUserId = (String) map.get("targetUserId");
            String questionType = (String) map.get("questionType");
            // When AppConfig2.isChinese() is true, the language code comes from the SDK config
            // language through ContextUtils; otherwise "zh" is sent.
            if (AppConfig2.isChinese()) {
                builder.setLangCode(ContextUtils.getLangCode(MTDtManager.getDefault().getSdkConfig().getLanguage()));
            } else {
                builder.setLangCode("zh");
            }
            builder.setTargetUserId(targetUserId);
            builder.setForce(force);
            // A null or empty question type is sent as an empty string, since protobuf setters do
            // not accept null.
            if (StringUtils2.isNotEmpty(questionType)) {
                builder.setQuestionType(questionType);
            } else {
                builder.setQuestionType("");
            }
            String cmd = MTCmd.REQ_ShowFaqList.getValue();

            asynSend(cmd, builder.build());

        }
        return null;
    }

    /**
     * Only delegates to the superclass; no notice is posted on timeout.
     */
    @Override
    public void onTimeout(Map<String,Object> map) {
        super.onTimeout(map);
    }
}
